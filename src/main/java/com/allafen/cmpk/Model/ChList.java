/*
 * Maps a reply with a response string, a name and a chat list, where each chat entry is a ChList2
 * that groups ChData items under a date.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChList {
    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("name")
    @Expose
    private String name;


    /**
     * Left null when the JSON has no chat key.
     */
    @SerializedName("chat")
    @Expose
    private ArrayList<ChList2> chat = null;

    public String getName() {
        return name;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<ChList2> getChat() {
        return chat;
    }

    public void setChat(ArrayList<ChList2> chat) {
        this.chat = chat;
    }

}
