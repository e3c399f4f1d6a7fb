package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnFailureListener: called with the reason a task failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
