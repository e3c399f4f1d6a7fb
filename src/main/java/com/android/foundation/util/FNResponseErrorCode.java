package com.android.foundation.util;

/**
 * Error codes of the response envelope's "errorCode"; the name is the wire value.
 */
public enum FNResponseErrorCode {
    /** No network on the device; set by the client. */
    MOB000,
    /** The call failed or gave no usable answer, so the next url is tried. */
    MOB001,
    /** Global SSO server errors. */
    GSSO001, GSSO002, GSSO003, GSSO004,
    /** ERS server errors. */
    ERS001, ERS002, ERS003, ERS004
}
