/*
 * Catches exceptions that no thread handled, moves the handling onto the main thread, clears
 * session state, records the exception and restarts the app from its splash screen.
 * uncaughtException only picks the thread. invokeLogActivity does the cleanup, logs through
 * FNExceptionUtil, schedules the splash activity with AlarmManager and then kills the process, so
 * the scheduled alarm is what brings the app back.
 */
package com.android.foundation.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNSplashScreenFactory;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.base.FNActivity;

/**
 * Logs uncaught exceptions and relaunches the app
 */
public class FNUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Used to build the relaunch intent and its PendingIntent, and to get the AlarmManager.
     */
    private final Context mContext;

    /**
     * Uncaught Exception handler
     */
    public FNUncaughtExceptionHandler(Context _context) {
        mContext = _context;
    }

    private boolean isUIThread() {
        Thread uiThread;
        uiThread = Looper.getMainLooper().getThread();
        return (uiThread == Thread.currentThread());
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {
        // Off the main thread the work is posted to the main looper, so invokeLogActivity always
        // runs on the UI thread.
        if (isUIThread()) {
            invokeLogActivity(e);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> invokeLogActivity(e));
        }
    }

    /**
     * Log an exception and relaunch the app
     *
     * @param _e
     */
    private void invokeLogActivity(Throwable _e) {
        FNApplication application = FNApplicationHelper.application();

        FNActivity lastActivity = application.getActivity();
        boolean isLoggedInSession = application.isUserAvailable();
        // exitApp is passed as the report flag below. It is true when a user is logged in, or when
        // a last activity exists and is not FNMainActivity. With no last activity and no user it
        // is false, so the exception is only printed and sent to the logger.
        boolean exitApp = isLoggedInSession || (lastActivity != null && !(lastActivity instanceof FNMainActivity));
        // A null lastActivity is not an instance of FNMainActivity, so shared preferences are
        // removed in that case too. They are kept only when the last screen was FNMainActivity and
        // no user is logged in.
        if(!(lastActivity instanceof FNMainActivity) || isLoggedInSession) {
            application.removeSharedPrefData();
        }
        application.resetSessionData();
        application.cancelAllNotifications();

        // forcePersist is true, so a reported exception is stored locally through persistException
        // instead of being sent to the server, before the process is killed below.
        FNExceptionUtil.logException(_e, exitApp, true);
        Intent intent = new Intent(mContext, FNSplashScreenFactory.factory().activityClass());
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set for the current time and starts the splash activity after the process
        // is killed. FLAG_ONE_SHOT lets the PendingIntent fire only once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pintent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
