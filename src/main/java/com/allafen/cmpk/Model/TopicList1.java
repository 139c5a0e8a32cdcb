/*
 * Gson nests under each topic its name, its id tid and a videos array of TopicData; getVideos is
 * null when a topic's JSON has no videos key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One topic of a subject with its videos.
 */
public class TopicList1 {
    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("tid")
    @Expose
    private String tid;
    @SerializedName("videos")
    @Expose
    private ArrayList<TopicData> videos;

    public String getTopic() {
        return topic;
    }

    public String getTid() {
        return tid;
    }

    public ArrayList<TopicData> getVideos() {
        return videos;
    }
}
