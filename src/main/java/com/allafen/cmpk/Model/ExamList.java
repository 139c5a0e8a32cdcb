/*
 * Maps a reply with a response string and a list of ExamData items that Gson reads from the exams
 * key; the list stays null when that key is absent.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("exams")
    @Expose
    private ArrayList<ExamData> exams = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<ExamData> getExams() {
        return exams;
    }

    public void setExams(ArrayList<ExamData> exams) {
        this.exams = exams;
    }
}
