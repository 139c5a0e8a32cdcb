/*
 * Maps a reply with a response string and a list of MainExamData items that Gson reads from the
 * exam key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainExamList {
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * The key is the singular exam, unlike ExamList's exams; the field is null when the key is
     * absent.
     */
    @SerializedName("exam")
    @Expose
    private ArrayList<MainExamData> exam = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<MainExamData> getExam() {
        return exam;
    }

    public void setExam(ArrayList<MainExamData> exam) {
        this.exam = exam;
    }
}
