package com.android.foundation.bean;

import android.app.Notification;

import java.util.ArrayList;

/**
 * The notifications built for one push message: the group summary and one per chat.
 */
public class BNENotification {
    /**
     * Both fields start null; this class neither fills nor checks them.
     */
    public Notification summaryNotification;
    public ArrayList<Notification> detailedNotifications;
}
