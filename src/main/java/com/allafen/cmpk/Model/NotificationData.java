/*
 * Gson fills six fields from a notification's JSON. The field tittle keeps the key's spelling, and
 * fields absent from a notification's JSON stay null.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification; type "exam" ones carry the exam id, its date ("Today" or yyyy-MM-dd) and name.
 */
public class NotificationData {
    @SerializedName("tittle")
    @Expose
    private String tittle;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The JSON key is "type", but the field and getter are named notiType.
     */
    @SerializedName("type")
    @Expose
    private String notiType;
    @SerializedName("examid")
    @Expose
    private String examid;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("examname")
    @Expose
    private String examname;

    public String getTittle() {
        return tittle;
    }

    public String getContent() {
        return content;
    }

    public String getNotiType() {
        return notiType;
    }

    public String getExamid() {
        return examid;
    }

    public String getDate() {
        return date;
    }

    public String getExamname() {
        return examname;
    }
}
