/*
 * Groups a list of ChData items under one date, which Gson reads from the date key into a long, so
 * that JSON value must be numeric.
 */
package com.allafen.cmpk.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChList2 {

    @SerializedName("date")
    @Expose
    private long date;

    /**
     * Null when the JSON has no ch key.
     */
    @SerializedName("ch")
    @Expose
    private ArrayList<ChData> ch = null;


    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ArrayList<ChData> getCh() {
        return ch;
    }

    public void setCh(ArrayList<ChData> ch) {
        this.ch = ch;
    }

}
