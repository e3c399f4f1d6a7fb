package com.android.foundation.services;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is resumed. The app counts as in the foreground from an
 * activity's onResume to its onPause, so fragment commits made after that use state-loss-safe
 * paths.
 */
public class FNActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Resumes minus pauses. Going from one activity to the next pauses the first before resuming
     * the second, so the count may briefly be 0.
     */
    private int resumedCount;

    public boolean isINForground() {
        return resumedCount > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause follows a resume of the same activity, so the count stays at 0 or above.
        resumedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
