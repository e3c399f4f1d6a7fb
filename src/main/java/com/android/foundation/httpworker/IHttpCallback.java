package com.android.foundation.httpworker;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Receives the outcome of an FNHttpWorker on the UI thread. Only onHttpSuccess must be written, so
 * a lambda can serve as callback.
 */
public interface IHttpCallback {
    void onHttpSuccess(IHTTPReq request, FNHttpResponse response);

    /**
     * Empty by default, so a callback that ignores failures needs no code here.
     */
    default void onHttpFailure(IHTTPReq request, FNHttpResponse response) {
    }

    /**
     * Called when the message dialog shown for the response is closed.
     */
    default void onHttpMsgDlgDismiss(IHTTPReq request, FNHttpResponse response) {
    }

    /**
     * Takes only the request, with no response, and is empty by default.
     */
    default void onHttpCancelled(IHTTPReq request) {
    }

    /**
     * The fragment the response belongs to; the worker drops the response once that fragment is
     * no longer added. Null binds the response to no fragment.
     */
    default WeakReference<Fragment> currentFragmentRef() {
        return null;
    }
}
