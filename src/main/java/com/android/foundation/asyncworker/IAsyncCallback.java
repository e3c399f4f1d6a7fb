package com.android.foundation.asyncworker;

/**
 * Callback of FNAsyncWorker: preExecute and postExecute run on the UI thread, onExecute on the
 * worker thread. Only onExecute must be written.
 */
public interface IAsyncCallback<Param, Result> {

    default void preExecute() {
    }

    /**
     * Runs off the UI thread, so it must not touch views. UI work belongs in postExecute.
     */
    Result onExecute(Param... params);

    default void postExecute(Result result) {
    }

    /** Called instead of postExecute when the task is cancelled. */
    default void onCancel() {
    }
}
