/*
 * Pairs a vid string with a desc string, both set by the constructor and read back through
 * getters.
 */
package com.allafen.cmpk.Model;

public class CItem {

    String vid;
    String desc;

    public CItem(String vid, String desc) {
        this.vid = vid;
        this.desc = desc;
    }

    public String getVid() {
        return vid;
    }

    public String getDesc() {
        return desc;
    }
}
