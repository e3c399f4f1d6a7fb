/*
 * Runs a callback's onExecute on an AsyncTask background thread, with its preExecute before and
 * postExecute after, and can show a progress bar from start until the result arrives or the task
 * is cancelled. Exceptions from preExecute, onExecute and postExecute are logged and swallowed, so
 * a failing onExecute passes a null result to postExecute instead of stopping the task.
 */
package com.android.foundation.asyncworker;

import android.os.AsyncTask;

import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.ui.component.FNProgressBar;

/**
 * Designed for running any given code in the background.
 *
 * @see IAsyncCallback
 */
public class FNAsyncWorker<Param, Result> extends AsyncTask<Param, Number, Result> {
    protected IAsyncCallback<Param, Result> callback;
    private boolean showBusy;
    private FNProgressBar progressBar;


    /**
     * Shows the busy indicator by default.
     */
    public FNAsyncWorker(IAsyncCallback<Param, Result> callback) {
        this(callback, true);
    }


    public FNAsyncWorker(IAsyncCallback<Param, Result> callback, boolean showBusy) {
        this.callback = callback;
        this.showBusy = showBusy;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startBusyIndicator();
        try {
            if (callback != null) {
                callback.preExecute();
            }
        } catch (Exception ignored) {
            FNExceptionUtil.logException(ignored, true);
        }
    }


    @Override
    protected Result doInBackground(Param... params) {
        try {
            if (callback != null) {
                return callback.onExecute(params);
            }
        } catch (Exception ignored) {
            FNExceptionUtil.logException(ignored, true);
        }
        // Reached when callback is null or onExecute threw, so postExecute then receives null.
        return null;
    }


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        stopBusyIndicator();
        try {
            if (callback != null) {
                callback.postExecute(result);
            }
        } catch (Exception ignored) {
            FNExceptionUtil.logException(ignored, true);
        }
    }


    protected void startBusyIndicator() {
        if (!showBusy) {
            return;
        }

        // Each start creates a new progress bar, and stopBusyIndicator dismisses only the latest
        // one.
        progressBar = new FNProgressBar();
        progressBar.show();
    }


    protected void stopBusyIndicator() {
        if (progressBar != null) {
            try {
                // Dismiss failures are ignored so onPostExecute and onCancelled still go on to the
                // callback.
                progressBar.dismiss();
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    protected void onCancelled() {
        stopBusyIndicator();
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }


    /**
     * Uses the shared thread pool, so several workers run in parallel rather than queuing on
     * AsyncTask's default serial executor.
     */
    public void executeOnExecutor(Param... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
