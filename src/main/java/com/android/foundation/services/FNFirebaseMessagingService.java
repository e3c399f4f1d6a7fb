/*
 * Receives Firebase Cloud Messaging token refreshes and data messages and turns each data message
 * into grouped system notifications. A new token is saved to shared preferences. A data message is
 * converted to an EONotification and dropped unless the saved login is authenticated for its
 * userID. An FNAsyncWorker then appends the message to a JSON history in shared preferences,
 * groups that history by chatPk, and builds one inbox notification per chat plus a group summary.
 * postExecute posts them. The history grows with each message, so every summary and chat
 * notification reflects all stored messages, not just the new one.
 */
package com.android.foundation.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.bean.BNENotification;
import com.android.foundation.entity.EONotification;
import com.android.foundation.factory.FNSplashScreenFactory;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTimeZone;

public class FNFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Filled lazily by notificationBuilder on API 26 and later and reused for channel lookup; it
     * stays null on older devices.
     */
    protected NotificationManager notificationManager;
    /**
     * Caches appNameWithoutSpace(); null means it has not been looked up yet.
     */
    protected String appNameWithoutSpace;
    /**
     * Caches appName(); null means it has not been looked up yet.
     */
    protected String appName;


    /**
     * Reads the notification list limit from the integer resource notification_list_limit each
     * time it is called.
     */
    public int NotificationMaxLimit() {
        return getResources().getInteger(R.integer.notification_list_limit);
    }

    public FNFirebaseMessagingService() {
        super();
    }

    /**
     * FCM calls this when the device token changes; the token is passed on to onRegistration after
     * the superclass runs.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        onRegistration(token);
    }

    /**
     * Stores the token under "deviceToken" in a private preferences file named after the app name
     * without spaces. When FNObjectUtil.isNonEmptyStr rejects the token, nothing is written and
     * any earlier token stays.
     */
    public void onRegistration(String token) {
        if (FNObjectUtil.isNonEmptyStr(token)) {
            SharedPreferences prefs = getSharedPreferences(appNameWithoutSpace(getApplicationContext()), MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString("deviceToken", token);
            e.apply();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // The data payload is a string map that FNGson turns into an EONotification; a null result
        // ends handling with no notification.
        EONotification notification = FNGson.store().fromJson(EONotification.class, message.getData());
        if (null == notification) {
            return;
        }
        onMessageReceived(getApplicationContext(), notification);
    }

    /**
     * A message for a user other than the authenticated one, or received with no saved login, is
     * dropped before anything is stored or shown.
     */
    public void onMessageReceived(final Context context, final EONotification eoNotification) {

        BNELoginInfo loginInfo = FNApplicationHelper.application().savedLoginInfo();
        if (loginInfo == null || !loginInfo.isAuthenticated(eoNotification.userID)) {
            return;
        }
        FNAsyncWorker queueWorker = new FNAsyncWorker(new IAsyncCallback() {

            @Override
            public void preExecute() {
            }

            @Override
            public Object onExecute(Object... params) {

                BNENotification resultBean = new BNENotification();
                /*
                 * Random Notification ID
                 */
                final Random notificationID = new Random();
                // The ID is a random value in 0..1000. It is only used as the summary's
                // PendingIntent request code; the summary's own action keeps its intent apart from
                // the chats' intents.
                final int notificationManagerID = notificationID.nextInt(1001);
                // The default notification sound may be null, which is why setSound below is
                // guarded.
                Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Stamps the receipt time in UTC, overwriting any dateTime from the payload,
                // before the message is saved.
                eoNotification.dateTime = FNTimestamp.currentTime().withZone(DateTimeZone.UTC).getTime();
                SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);
                // The history is one JSON array under "notifications"; the "[]" default gives an
                // empty list on the first message.
                String notificationJson = sp.getString("notifications", "[]");

                ArrayList<EONotification> notificationList = FNGson.store()
                        .fromJson(new TypeToken<ArrayList<EONotification>>() {
                        }.getType(), notificationJson);

                // Appending keeps the newest message last, which groupUserNotification relies on
                // for each chat's body text.
                notificationList.add(eoNotification);

                // The JSON is written before manipulateNotification runs, so changes the hook
                // makes reach the grouped notifications, summary and broadcast but not the saved
                // copy.
                sp.edit().putString("notifications", FNGson.store().toJson(notificationList)).apply();

                manipulateNotification(context, eoNotification);

                // Splits the whole history into per-chat lists keyed by chatPk, e.g. three stored
                // messages from two chats give two entries.
                HashMap<Long, ArrayList<EONotification>> groupings = FNObjectUtil.arrayToKeyValueList(notificationList, "chatPk");

                // The summary's title and text come from the newest message only; channel setup
                // also happens here.
                NotificationCompat.Builder summaryBuilder = notificationBuilder(context, eoNotification);

                NotificationCompat.InboxStyle summaryInboxStyle = new NotificationCompat.InboxStyle();

                // The count is the total across all chats, so two messages in chat A and one in
                // chat B give "3 " plus the messageReceived string.
                summaryInboxStyle.setBigContentTitle(notificationList.size() + " " + FNStringUtil.getStringForID(R.string.messageReceived));

                if (ringtone != null)
                    summaryBuilder.setSound(ringtone);

                summaryBuilder.setStyle(summaryInboxStyle);
                summaryBuilder.setAutoCancel(true);

                // Also adds one line per chat to summaryInboxStyle, so it must run before the
                // summary is built.
                final ArrayList<Notification> detailedNotification = groupUserNotification(context, groupings, summaryInboxStyle);

                /*
                 * Summary Notification intent
                 */
                if (detailedNotification.size() > 1 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // With a single chat on API 24 and later, the summary gets no tap intent and
                    // the chat's own notification carries it; getIntent receives null, so the
                    // summary opens the start screen without a notification.
                    summaryBuilder.setContentIntent(PendingIntent.getActivity(context, notificationManagerID, getIntent(context, null).setAction("summary"), PendingIntent.FLAG_UPDATE_CURRENT));
                }

                /*
                 * Set Summary Group
                 */
                summaryBuilder.setGroup("Group");
                // Shares the "Group" key with each chat notification so the system bundles them
                // under this summary.
                summaryBuilder.setGroupSummary(true);

                /*
                 * Sending Broadcast
                 */
                sendBroadcast(context, eoNotification);

                summaryInboxStyle.setSummaryText(notificationList.size() + " " + FNStringUtil.getStringForID(R.string.messageReceived));

                // Built last so the inbox lines and summary text added above are included.
                resultBean.summaryNotification = summaryBuilder.build();
                resultBean.detailedNotifications = detailedNotification;

                return resultBean;
            }

            @Override
            public void postExecute(Object respObj) {

                // Any result other than a BNENotification is ignored and nothing is posted.
                if (!(respObj instanceof BNENotification)) {
                    return;
                }
                BNENotification resultBean = ((BNENotification) respObj);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    for (Notification notification : resultBean.detailedNotifications) {
                        // The id is the chatPk extra narrowed to int, so a new message in the same
                        // chat replaces that chat's notification instead of adding one.
                        notificationManager.notify((int)notification.extras.getLong("chatPk"), notification);
                    }
                }
                // The fixed id 102 makes each new summary replace the previous one.
                notificationManager.notify(102, resultBean.summaryNotification);
            }

            @Override
            public void onCancel() {

            }
        }, false);
        queueWorker.executeOnExecutor();
    }

    /**
     * Builds the base notification from the message's sender and text, falling back to the app
     * name when the sender is empty. On API 26 and later, it first creates a high-importance
     * channel named after the app, with the package name as its id, unless that channel already
     * exists.
     */
    private NotificationCompat.Builder notificationBuilder(Context context, EONotification notification) {
        String id = getApplication().getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
            }
            NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(id) : null;
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(id, appName(context), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLightColor(FNUIUtil.getColor(context, R.color.notifIconColor));
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        return new NotificationCompat.Builder(context, id)
                .setContentTitle(FNObjectUtil.isNonEmptyStr(notification.sender) ? notification.sender : appName(context))
                .setSmallIcon(R.mipmap.notif_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(notification.message)
                .setColor(FNUIUtil.getColor(context, R.color.notifIconColor));

    }

    /**
     * Builds one inbox-style notification per chat. Each uses the first message's sender, or the
     * app name, in its title with the chat's count, shows the last message as its text, and lists
     * every message as a line. It also adds a "sender count" line to the summary style. HashMap
     * iteration order decides the order of these lines.
     */
    private ArrayList<Notification> groupUserNotification(Context context, HashMap<Long, ArrayList<EONotification>> groupings, NotificationCompat.InboxStyle summaryInboxStyle) {

        ArrayList<Notification> detailedNotificationArrayList = new ArrayList<Notification>();

        for (Map.Entry<Long, ArrayList<EONotification>> notict : groupings.entrySet()) {


            ArrayList<EONotification> orderList = notict.getValue();
            int count = orderList.size();

            String body = notict.getValue().get(count - 1).message;
            String mTitle = FNObjectUtil.isNonEmptyStr(notict.getValue().get(0).sender) ? notict.getValue().get(0).sender : appName(context);

            /*
             * Detailed Notification Style
             */
            NotificationCompat.InboxStyle detailedInboxStyle = new NotificationCompat.InboxStyle();

            for (EONotification notificationDetail : notict.getValue()) {
                detailedInboxStyle.addLine(notificationDetail.message);
            }

            // Each chat's intent uses its chatPk as the request code, so FLAG_UPDATE_CURRENT only
            // refreshes the extras of that same chat.
            PendingIntent pIntent = PendingIntent.getActivity(context, (int) notict.getValue().get(0).chatPk, getIntent(context, notict.getValue().get(0)), PendingIntent.FLAG_UPDATE_CURRENT);

            Bundle bundleData = new Bundle();

            // postExecute reads this extra back as the notify id for the chat.
            bundleData.putLong("chatPk", notict.getValue().get(0).chatPk);

            // Uses the package name as the channel id, the same channel notificationBuilder
            // creates.
            Notification detailedNotification = new NotificationCompat.Builder(context, FNApplicationHelper.application().getPackageName())
                    .setSmallIcon(R.mipmap.notif_icon)
                    .setStyle(detailedInboxStyle)
                    .setContentTitle(mTitle + " (" + count + " " + FNStringUtil.getStringForID(R.string.messageReceived) + ")")
                    .setContentText(body)
                    .setColor(FNUIUtil.getColor(context, R.color.notifIconColor))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setGroup("Group")
                    .setContentIntent(pIntent)
                    .addExtras(bundleData).build();

            summaryInboxStyle.addLine(mTitle + " " + count + " " + FNStringUtil.getStringForID(R.string.messageReceived));

            detailedNotificationArrayList.add(detailedNotification);
        }

        return detailedNotificationArrayList;
    }

    /**
     * Targets the activity class supplied by FNSplashScreenFactory and wraps the notification,
     * which may be null, in a Bundle under "bindValue". The flags start that activity in a fresh
     * task that replaces any existing one.
     */
    public Intent getIntent(Context context, EONotification eoNotification) {
        Intent resultIntent = new Intent(context, FNSplashScreenFactory.factory().activityClass());
        Bundle bindValue = new Bundle();
        bindValue.putParcelable("eoNotification", eoNotification);
        resultIntent.putExtra("bindValue", bindValue);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return resultIntent;
    }

    /**
     * Looks the name up once per service instance and serves the cached value afterward.
     */
    private String appNameWithoutSpace(Context context) {
        if (this.appNameWithoutSpace == null) {
            this.appNameWithoutSpace = FNUtil.appNameWithoutSpace(context);
        }
        return this.appNameWithoutSpace;
    }

    /**
     * Looks the name up once per service instance and serves the cached value afterward.
     */
    private String appName(Context context) {
        if (this.appName == null) {
            this.appName = FNUtil.appName(context);
        }
        return this.appName;
    }

    /**
     * Sends the "FNNotification.Broadcast" action restricted to this app's package, so only
     * receivers inside the app get the message; it runs before the summary is built.
     */
    public void sendBroadcast(Context context, EONotification eoNotification) {
        Intent broadcastIntent = new Intent("FNNotification.Broadcast");
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.putExtra("eoNotification", eoNotification);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Hook for subclasses, called after the history is saved and before grouping; the default does
     * nothing.
     */
    protected void manipulateNotification(Context context, EONotification eoNotification) {

    }
}
