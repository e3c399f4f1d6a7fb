package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task: an answer that is still to come. Nothing in this build
 * completes it, since the services that would (Places) are not present, so its listeners are
 * never called.
 */
public class Task<TResult> {

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
