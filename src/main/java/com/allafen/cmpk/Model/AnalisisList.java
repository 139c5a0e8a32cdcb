/*
 * Maps a server reply carrying a response string, a rank string and a list of AnalisisData rows,
 * filled by Gson from the keys response, rank and analisis.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnalisisList {
    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("rank")
    @Expose
    private String rank;

    /**
     * Stays null when the JSON has no analisis key, so callers must check before iterating.
     */
    @SerializedName("analisis")
    @Expose
    private ArrayList<AnalisisData> analisis = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<AnalisisData> getAnalisis() {
        return analisis;
    }

    public void setAnalisis(ArrayList<AnalisisData> analisis) {
        this.analisis = analisis;
    }

    /**
     * Rank has no setter; only Gson fills it.
     */
    public String getRank() {
        return rank;
    }
}
