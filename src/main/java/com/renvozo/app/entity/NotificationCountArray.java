/*
 * Wraps the notification_count JSON array so Gson yields a list of per-menu unread counts; the
 * list is null when the key is absent.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NotificationCountArray {

    @Expose
    private List<NotificationCountObject> notification_count;

    public List<NotificationCountObject> getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(List<NotificationCountObject> notification_count) {
        this.notification_count = notification_count;
    }
}
