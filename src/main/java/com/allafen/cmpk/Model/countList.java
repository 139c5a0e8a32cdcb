/*
 * Maps a reply with a response string and a topic count.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class countList {
    @SerializedName("response")
    @Expose
    private String response;

    /**
     * Boxed Integer, so topic is null when the key is absent, and unboxing it into an int then
     * throws NullPointerException.
     */
    @SerializedName("topic")
    @Expose
    private Integer topic;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public Integer getTopic() {
        return topic;
    }

    public void setTopic(Integer topic) {
        this.topic = topic;
    }

}
