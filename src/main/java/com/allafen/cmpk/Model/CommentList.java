package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply with a status and the comments of a video.
 */
public class CommentList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("comments")
    @Expose
    private ArrayList<CommentData> comments;

    public String getResponse() {
        return response;
    }

    public ArrayList<CommentData> getComments() {
        return comments;
    }
}
