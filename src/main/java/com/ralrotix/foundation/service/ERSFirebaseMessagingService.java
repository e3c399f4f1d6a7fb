/*
 * Keeps a newest-first list of received notifications as JSON in the "NotificationListPref" shared
 * preferences under the key "notifications", capped at NotificationMaxLimit().
 */
package com.ralrotix.foundation.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.foundation.FNGson;
import com.android.foundation.entity.EONotification;
import com.android.foundation.services.FNFirebaseMessagingService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ERSFirebaseMessagingService extends FNFirebaseMessagingService {


    @Override
    protected void manipulateNotification(Context context, EONotification eoNotification) {

        // Storing the latest notifications, up to NotificationMaxLimit(), in a shared preference
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("NotificationListPref", MODE_PRIVATE);
        String jsonString = sharedPreferences.getString("notifications", "[]");
        ArrayList<EONotification> notificationList = FNGson.store().fromJson(new TypeToken<ArrayList<EONotification>>() {
        }.getType(), jsonString);
        // When the list is full, the last entry (the oldest) is dropped before the new one is
        // inserted at the front. For example, with a limit of 3 and 3 stored, one is removed and
        // one is added, leaving 3.
        if (notificationList.size() >= NotificationMaxLimit()) {
            notificationList.remove(notificationList.size() - 1);
        }
        notificationList.add(0, eoNotification);
        // apply() writes asynchronously, so this method returns before the data reaches disk.
        sharedPreferences.edit().putString("notifications", FNGson.store().toJson(notificationList)).apply();
    }
}
