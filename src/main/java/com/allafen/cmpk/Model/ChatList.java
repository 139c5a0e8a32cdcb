/*
 * Holds one chat entry that Gson fills from JSON, along with its list of ChatData messages;
 * afterward, only response and type can be changed.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one chat entry; branch, batch and course have no setters, so only deserialization
 * fills them, keyed by the SerializedName strings.
 */
public class ChatList {
    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("branch")
    private String branch;
    @Expose
    @SerializedName("batch")
    private String batch;
    @Expose
    @SerializedName("course")
    private String course;
    /**
     * Stays null when the JSON has no "chats" key, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("chats")
    private ArrayList<ChatData> chats = null;

    /**
     * Returns the stored list itself, so changes made by a caller alter this entry.
     */
    public ArrayList<ChatData> getChats() {
        return chats;
    }

    public String getType() {
        return type;
    }

    public String getBranch() {
        return branch;
    }

    public String getBatch() {
        return batch;
    }

    public String getCourse() {
        return course;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
