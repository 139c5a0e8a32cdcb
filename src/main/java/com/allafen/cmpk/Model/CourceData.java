/*
 * Gson reads id and course from JSON keys of the same names; a key missing from the reply leaves
 * its field null.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A course (syllabus) of an exam.
 */
public class CourceData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("course")
    @Expose
    private String course;

    public String getId() {
        return id;
    }

    public String getCourse() {
        return course;
    }
}
