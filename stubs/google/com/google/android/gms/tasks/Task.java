package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Task: an answer that the stand-in Places client completes with
 * its result (see PlacesClient). As with the real one, the success listeners are called on the main
 * looper, after the call that added them has returned, once each. It never fails.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;

    /** Completes the task with its result. */
    public void setResult(TResult result) {
        this.result = result;
        complete = true;
        notifyLater();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        notifyLater();
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        // The listener is dropped, as this task never fails.
        return this;
    }

    /** Calls, on the main looper's next turn, the listeners added so far, if the task is complete by then. */
    private void notifyLater() {
        mainHandler.post(() -> {
            if (complete) {
                for (OnSuccessListener<? super TResult> listener : successListeners) {
                    listener.onSuccess(result);
                }
                successListeners.clear();
            }
        });
    }
}
