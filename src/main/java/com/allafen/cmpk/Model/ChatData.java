package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group discussion message; replay is "0" or the id of the message replied to, whose
 * writer and text are rname and rmsg. entry is yyyy-MM-dd HH:mm:ss.
 */
public class ChatData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("entry")
    @Expose
    private String entry;
    @SerializedName("replay")
    @Expose
    private String replay;
    @SerializedName("rname")
    @Expose
    private String rname;
    @SerializedName("rmsg")
    @Expose
    private String rmsg;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getEntry() {
        return entry;
    }

    public String getReplay() {
        return replay;
    }

    public String getRname() {
        return rname;
    }

    public String getRmsg() {
        return rmsg;
    }
}
