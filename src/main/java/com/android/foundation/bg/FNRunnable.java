package com.android.foundation.bg;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.android.foundation.exception.FNExceptionUtil;

/**
 * Runs execute() and, when a handler is set, posts itself again after the set delay.
 *
 * @see FNScheduler
 */
public abstract class FNRunnable implements Runnable {
    private long mHandlerDelayMs;
    private Handler mHandler;


    /**
     * Lowers the priority of the thread that constructs this object, unless it is the main thread,
     * not of the thread that later runs it.
     */
    public FNRunnable() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }


    /**
     * The repost happens only after execute() returns normally. If it throws, the exception is
     * logged and the repeat chain stops.
     */
    @Override
    public final void run() {
        try {
            execute();

            if (mHandler != null) {
                mHandler.postDelayed(this, mHandlerDelayMs);
            }
        } catch (Exception ignored) {
            FNExceptionUtil.logException(ignored, true);
        }
    }


    protected abstract void execute();


    public void setHandler(Handler handler, long delayMs) {
        mHandler = handler;
        mHandlerDelayMs = delayMs;
    }
}
