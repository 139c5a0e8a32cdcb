/*
 * Gson fills the three fields from the JSON keys name, comment and entry; with getters only and no
 * setters, the values come from deserialisation.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment: the writer's name, the text and the entry time.
 */
public class CommentData {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("entry")
    @Expose
    private String entry;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getEntry() {
        return entry;
    }
}
