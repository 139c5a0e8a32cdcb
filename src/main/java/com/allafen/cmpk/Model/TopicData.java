package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of a topic: video is the id to play, name the title, status "0" free or "1" paid,
 * vid the video record id used for comments.
 */
public class TopicData {
    @SerializedName("vid")
    @Expose
    private String vid;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("status")
    @Expose
    private String status;

    public String getVid() {
        return vid;
    }

    public String getVideo() {
        return video;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getStatus() {
        return status;
    }
}
