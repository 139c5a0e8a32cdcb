/*
 * Holds one analysis row as Gson maps it from JSON: an id, the mark scored, the total mark and the
 * exam name, all kept as strings. @Expose marks each field for a Gson instance built to skip
 * fields without that annotation.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalisisData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("mark")
    @Expose
    private String mark;
    @SerializedName("totalmark")
    @Expose
    private String totalmark;
    @SerializedName("exam")
    @Expose
    private String exam;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTotalmark() {
        return totalmark;
    }

    public void setTotalmark(String totalmark) {
        this.totalmark = totalmark;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

}
