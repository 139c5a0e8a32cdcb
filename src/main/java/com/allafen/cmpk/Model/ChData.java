package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one subject chat message of a ChList2 day: sender is "teacher" or "student",
 * user the sender's id; text is empty for a voice, image or document message (file names, vlen
 * the voice length in seconds as text); entrytime is the send time in epoch seconds.
 */
public class ChData {
    @SerializedName("id") @Expose private String id;
    @SerializedName("name") @Expose private String name;
    @SerializedName("sender") @Expose private String sender;
    @SerializedName("user") @Expose private String user;
    @SerializedName("text") @Expose private String text;
    @SerializedName("img") @Expose private String img;
    @SerializedName("voice") @Expose private String voice;
    @SerializedName("vlen") @Expose private String vlen;
    @SerializedName("doc") @Expose private String doc;
    @SerializedName("entrytime") @Expose private long entrytime;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getSender() { return sender; }
    public String getUser() { return user; }
    public String getText() { return text; }
    public String getImg() { return img; }
    public String getVoice() { return voice; }
    public String getVlen() { return vlen; }
    public String getDoc() { return doc; }
    public long getEntrytime() { return entrytime; }
}
