package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video of a subject: video is the id to play, name the title, status "0" free or "1" paid.
 */
public class VideoData {
    @SerializedName("id")
    @Expose
    private String id;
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

    public String getId() {
        return id;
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
