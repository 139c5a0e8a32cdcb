package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply with a status, a list of LanguageData (languages or subjects) and a rank.
 */
public class LanguageList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("languages")
    @Expose
    private ArrayList<LanguageData> languages;
    @SerializedName("rank")
    @Expose
    private String rank;

    public String getResponse() {
        return response;
    }

    public ArrayList<LanguageData> getLanguages() {
        return languages;
    }

    public String getRank() {
        return rank;
    }
}
