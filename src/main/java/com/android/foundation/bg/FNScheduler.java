/*
 * Posts an FNRunnable to a Handler once or on a repeating interval. schedule sets how long the
 * runnable waits before posting itself again and posts the first run, pause removes pending posts,
 * and shutDown also drops the handler, so later schedule calls only log an error. isShutDown and
 * isPause are public flags set by these calls.
 */
package com.android.foundation.bg;

import android.os.Handler;

import com.android.foundation.exception.FNExceptionUtil;

import java.util.concurrent.TimeUnit;

/**
 * Use to add code for timed/repeated/recursive execution
 *
 * @see FNRunnable
 */
public class FNScheduler {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the scheduler.
     */
    private Handler mHandler = new Handler();
    public boolean isShutDown = true;
    public boolean isPause = true;
    private final FNRunnable mRunnable;


    public FNScheduler(FNRunnable runnable) {
        mRunnable = runnable;
    }


    public void singleRun() {
        singleRun(0, TimeUnit.MILLISECONDS);
    }


    public void singleRun(long delay, TimeUnit timeUnit) {
        schedule(delay, 0, timeUnit);
    }


    public void schedule(long interval, TimeUnit timeUnit) {
        schedule(interval, interval, timeUnit);
    }


    public void schedule(long initialDelay, long delayInSequence, TimeUnit timeUnit) {
        if ((mRunnable == null) || (mHandler == null)) {
            FNExceptionUtil.logException("Trying to schedule Handler with empty FNRunnable", true);
            return;
        }

        isShutDown = false;
        isPause = false;

        if (initialDelay < 0) {
            initialDelay = 0;
        }

        if (delayInSequence < 0) {
            delayInSequence = 0;
        }

        // A zero interval, including a clamped negative one, gives a single run; for example
        // schedule(5, TimeUnit.SECONDS) first posts after 5000 ms, then the runnable posts itself
        // again every 5000 ms.
        if (delayInSequence > 0) {
            mRunnable.setHandler(mHandler, timeUnit.toMillis(delayInSequence));
        } else {
            mRunnable.setHandler(null, 0);
        }

        mHandler.postDelayed(mRunnable, timeUnit.toMillis(initialDelay));
    }


    public void shutDown() {
        isShutDown = true;
        // Pending posts are removed before the handler is cleared, while it is still reachable.
        pause();
        mHandler = null;
    }


    public void pause() {
        if (mHandler != null) {
            isPause = true;
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
