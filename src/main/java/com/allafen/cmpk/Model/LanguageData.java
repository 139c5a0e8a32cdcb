package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language of a syllabus, or a subject (its name in language, its course for teachers).
 */
public class LanguageData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("course")
    @Expose
    private String course;

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getCourse() {
        return course;
    }
}
