/*
 * Maps a payment reply: response, payid, amount, course and expiry strings plus a fee list of
 * SubData items, each read by Gson from the key of the same name. Only response and fee have
 * setters, so Gson alone fills the other fields; because Gson sets fields directly, their order in
 * the class does not matter.
 */
package com.allafen.cmpk.Model;

import com.allafen.cmpk.Activity.SubData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentList1 {
    public String getPayid() {
        return payid;
    }

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("payid")
    @Expose
    private String payid;

    @SerializedName("fee")
    @Expose
    private ArrayList<SubData> fee = null;

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("course")
    @Expose
    private String course;

    public String getAmount() {
        return amount;
    }

    public String getCourse() {
        return course;
    }

    public String getExpiry() {
        return expiry;
    }

    @SerializedName("expiry")
    @Expose
    private String expiry;




    public String getResponse() {
        return response;
    }

    public void setResponse(String rsponse) {
        this.response = rsponse;
    }

    public ArrayList<SubData> getFee() {
        return fee;
    }

    public void setFee(ArrayList<SubData> fee) {
        this.fee = fee;
    }
}
