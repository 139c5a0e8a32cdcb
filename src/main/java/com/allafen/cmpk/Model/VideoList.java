package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply with a status and the videos of a subject.
 */
public class VideoList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("video")
    @Expose
    private ArrayList<VideoData> video;

    public String getResponse() {
        return response;
    }

    public ArrayList<VideoData> getVideo() {
        return video;
    }
}
