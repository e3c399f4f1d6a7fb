/*
 * Data holder pairing a PDF report id with its display name.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;

public class ERestPDFSetup extends ERSObject {
    public String id;
    public String friendlyName;
}
