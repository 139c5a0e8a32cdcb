/*
 * One reply type backs several calls, so a given reply fills only some fields and Gson leaves the
 * others null. PublicChat's send and delete paths read only response, comparing it with "success".
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply shared by several calls: the status in response, the user fields of check
 * (id, name, address, mail, exam id/name, course id/name), upi and account of session, and the
 * topics of a subject.
 */
public class TopicList {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("mail")
    @Expose
    private String mail;
    /**
     * eid and cid are the ids of the exam and course whose names are in exam and course.
     */
    @SerializedName("eid")
    @Expose
    private String eid;
    @SerializedName("exam")
    @Expose
    private String exam;
    @SerializedName("cid")
    @Expose
    private String cid;
    @SerializedName("course")
    @Expose
    private String course;
    @SerializedName("upi")
    @Expose
    private String upi;
    @SerializedName("account")
    @Expose
    private String account;
    /**
     * Each TopicList1 holds its own videos as TopicData, so topic → getVideos() → TopicData leads
     * from a subject to its videos.
     */
    @SerializedName("topic")
    @Expose
    private ArrayList<TopicList1> topic;

    public String getResponse() {
        return response;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMail() {
        return mail;
    }

    public String getEid() {
        return eid;
    }

    public String getExam() {
        return exam;
    }

    public String getCid() {
        return cid;
    }

    public String getCourse() {
        return course;
    }

    public String getUpi() {
        return upi;
    }

    public String getAccount() {
        return account;
    }

    public ArrayList<TopicList1> getTopic() {
        return topic;
    }
}
