/*
 * Maps a reply with a response string and a list of WelcomeData items that Gson reads from the
 * welcome key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WelcomeList {
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Stays null when the welcome key is absent, so callers must check before use.
     */
    @SerializedName("welcome")
    @Expose
    private ArrayList<WelcomeData> welcome = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<WelcomeData> getWelcome() {
        return welcome;
    }

    public void setWelcome(ArrayList<WelcomeData> welcome) {
        this.welcome = welcome;
    }
}
