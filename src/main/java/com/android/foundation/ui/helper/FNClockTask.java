/*
 * Keeps one shared clock that can follow a server-supplied time and shows it once a second in a
 * text view. startClock posts a runnable on the main looper that adds 1000 ms to the stored server
 * time, redraws the view and posts itself again; stopClock removes that runnable. currentTime,
 * currentDate and currentTimestamp read the server time when one is known and the device time
 * otherwise, always in the application's timezone. updateTimeOnView builds the text from the
 * meridiem marker, the zone string and an optional date prefix.
 */
package com.android.foundation.ui.helper;

import android.os.Handler;
import android.os.Looper;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;

import java.sql.Timestamp;

import org.joda.time.DateTimeZone;

public class FNClockTask {

    /**
     * Created eagerly, so getInstance returns the same object to every caller.
     */
    private static FNClockTask ourInstance = new FNClockTask();
    private Runnable timerRunnable;
    private Handler timerHandler;

    FNTextView timeView;
    FNTextView zoneView;

    /**
     * Server time in milliseconds, or null when none was given; while it is set, each tick adds
     * 1000 so it keeps pace with elapsed seconds.
     */
    private Long serverTimeMs;

    private boolean isShowDate;

    private FNClockTask() {
    }

    public static FNClockTask getInstance() {
        if (ourInstance == null) {
            ourInstance = new FNClockTask();
        }

        return ourInstance;
    }

    public void startClock(Long serverTimeMs) {
        // A null argument keeps the stored server time, so restarting the clock continues from the
        // last known value.
        if (serverTimeMs != null) {
            this.serverTimeMs = serverTimeMs;
        }

        this.timerHandler = new Handler(Looper.getMainLooper());
        // Each run advances the server time, redraws and posts itself again one second later,
        // which keeps the loop going until stopClock removes it.
        this.timerRunnable = () -> {
            try {
                if (FNClockTask.this.serverTimeMs != null) {
                    FNClockTask.this.serverTimeMs = FNClockTask.this.serverTimeMs + 1000;
                }

                FNClockTask.this.updateTimeOnView();
                FNClockTask.this.timerHandler.postDelayed(this.timerRunnable, 1000);
            } catch (Exception ignore) {

            }
        };

        this.timerHandler.postDelayed(timerRunnable, 1000);
    }

    public void stopClock() {
        if (timerHandler != null) {
            // The handler is cleared after its callbacks are removed, so a second stopClock call
            // does nothing.
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
    }

    public Long getServerTimeMs() {
        return serverTimeMs;
    }

    public FNTimestamp currentTime() {

        DateTimeZone timezone = FNApplicationHelper.application().timezone();

        // Uses the tracked server time when present, otherwise the current device time, both
        // expressed in the application's timezone.
        return getServerTimeMs() != null ? new FNTimestamp(getServerTimeMs().longValue()).withZone(timezone) : new FNTimestamp(timezone);
    }

    public FNDate currentDate() {
        return new FNDate(Long.valueOf(currentTimestamp().getTime()));
    }

    public Timestamp currentTimestamp() {
        // Keeps the app-timezone field values but expresses them in the default timezone before
        // turning them into a java.sql.Timestamp; currentDate and isCurrentDate build on this
        // value.
        return new Timestamp(currentTime().withZoneRetainFields(FNTimeUtil.defaultTimezone()).getTime());
    }

    public void updateTimeOnView() {
        if (timeView == null) {
            return;
        }

        final String currentTime = currentTime().timeString();

        String amString = FNStringUtil.getStringForID(R.string.meridium_am);
        String pmString = FNStringUtil.getStringForID(R.string.meridium_pm);

        String meridium;
        // If the time string contains the localized am or pm marker, that marker is shown in upper
        // case in the zone text; otherwise no marker is shown.
        if (currentTime.contains(amString)) {
            meridium = amString.toUpperCase();
        } else if (currentTime.contains(pmString)) {
            meridium = pmString.toUpperCase();
        } else {
            meridium = "";
        }


        String displayTime = currentTime;
        if (!FNApplicationHelper.application().isMillitaryTimeFormat()) {
            // Unless the app uses military time, the marker is stripped from the time, since it is
            // shown in the zone text instead.
            displayTime = displayTime.replace(amString, "").replace(pmString, "");
        }

        // For example, a pm time gives the zone text "PM, " followed by the app's timezone string;
        // with no marker it is just the timezone string.
        String displayZone = (FNObjectUtil.isNonEmptyStr(meridium) ? (meridium + ", ") : "") + FNApplicationHelper.application().timezoneString();

        if (zoneView != null) {
            zoneView.setText(displayZone);
        } else {
            // Without a separate zone view the zone text is appended to the time, so everything
            // goes into timeView.
            displayTime = displayTime + " " + displayZone;
        }

        if (isShowDate()) {
            // When enabled, the date is put in front in the "EEE, MMM dd" pattern, followed by a
            // space.
            displayTime = FNDateUtil.formatedDate(currentDate(), "EEE, MMM dd") + " " + displayTime;
        }

        timeView.setText(displayTime);
    }

    public void setTimeView(FNTextView timeView) {
        this.timeView = timeView;
    }

    public void setZoneView(FNTextView zoneView) {
        this.zoneView = zoneView;
    }

    public boolean isShowDate() {
        return isShowDate;
    }

    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }

    public boolean isCurrentDate(FNDate date) {
        return currentDate().equals(date);
    }

}
