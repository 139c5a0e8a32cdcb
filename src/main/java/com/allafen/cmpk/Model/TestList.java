/*
 * Maps a reply with a response string and a list of TestData questions that Gson reads from the
 * questions key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestList {
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Null when the reply has no questions key, so callers must check before iterating.
     */
    @SerializedName("questions")
    @Expose
    private ArrayList<TestData> questions = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<TestData> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<TestData> questions) {
        this.questions = questions;
    }
}
