/*
 * Notification entity that adds a checked flag and lets equality against a String act as a search
 * over the message.
 */
package com.ralrotix.foundation.entity;

import com.android.foundation.entity.EONotification;

public class ERSNotification extends EONotification {
    public ERSNotification() {
        super();
    }

    public ERSNotification(String message, long startTime,
                           long endTime, long siteMainFK) {
        super(message,startTime,endTime,siteMainFK);
    }

    public boolean isChecked;

    /**
     * Matches a String case-insensitively anywhere in the message; an empty message never matches.
     */
    public boolean equals(Object o) {
		if (o instanceof String) {
            String search = ((String) o).toLowerCase();

            return isNonEmptyStr(message) &&
                    this.message.toLowerCase().contains(search);
        }
        return super.equals(o);
    }
}
