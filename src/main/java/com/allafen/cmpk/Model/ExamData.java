/*
 * Gson maps the JSON keys id and exam to these two fields; getters only, and absent keys stay
 * null.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An exam the student can pick.
 */
public class ExamData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("exam")
    @Expose
    private String exam;

    public String getId() {
        return id;
    }

    public String getExam() {
        return exam;
    }
}
