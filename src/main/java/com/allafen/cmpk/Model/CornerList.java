/*
 * Maps a reply with a response string and a list of CornerData items that Gson reads from the
 * corner key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CornerList {

    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Stays null if the reply has no corner key, so callers must check before use.
     */
    @SerializedName("corner")
    @Expose
    private ArrayList<CornerData> corner = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<CornerData> getCorner() {
        return corner;
    }

    public void setCorner(ArrayList<CornerData> corner) {
        this.corner = corner;
    }

}
