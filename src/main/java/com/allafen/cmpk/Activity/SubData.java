package com.allafen.cmpk.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A fee plan of PaymentList1: amount, term shown to the user, term1 ("first" or "full") sent
 * back with a payment, and the exam and course names it is for.
 */
public class SubData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("amt")
    @Expose
    private String amt;
    @SerializedName("term")
    @Expose
    private String term;
    @SerializedName("term1")
    @Expose
    private String term1;
    @SerializedName("exam")
    @Expose
    private String exam;
    @SerializedName("course")
    @Expose
    private String course;

    public String getId() {
        return id;
    }

    public String getAmt() {
        return amt;
    }

    public String getTerm() {
        return term;
    }

    public String getTerm1() {
        return term1;
    }

    public String getExam() {
        return exam;
    }

    public String getCourse() {
        return course;
    }
}
