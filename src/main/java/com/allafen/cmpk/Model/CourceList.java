/*
 * Maps a reply with a response string and a list of CourceData items that Gson reads from the
 * courses key.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourceList {
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * The JSON key is courses, plural, though the element type is CourceData; null when the key is
     * absent.
     */
    @SerializedName("courses")
    @Expose
    private ArrayList<CourceData> courses = null;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<CourceData> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<CourceData> courses) {
        this.courses = courses;
    }

}
