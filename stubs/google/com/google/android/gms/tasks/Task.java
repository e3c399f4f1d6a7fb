package com.google.android.gms.tasks;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' Task: an answer that is still to come. It keeps the
 * listeners added to it; nothing in this build completes it, since the services that would
 * (Places) are not present.
 */
public class Task<TResult> {

    private final ArrayList<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final ArrayList<OnFailureListener> failureListeners = new ArrayList<>();

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }
}
