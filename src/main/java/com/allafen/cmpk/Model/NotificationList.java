/*
 * Gson maps the status key response and the array key notification into these fields;
 * getNotification returns null, not an empty list, when the reply lacks that key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply with a status and a list of notifications.
 */
public class NotificationList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("notification")
    @Expose
    private ArrayList<NotificationData> notification;

    public String getResponse() {
        return response;
    }

    public ArrayList<NotificationData> getNotification() {
        return notification;
    }
}
