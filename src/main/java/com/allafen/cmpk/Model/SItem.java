/*
 * Holds sub, id and cou strings, set once by the constructor; the constructor takes sub first,
 * then id, then cou.
 */
package com.allafen.cmpk.Model;

public class SItem {

    String sub;
    String id;
    String cou;


    public String getCou() {
        return cou;
    }

    public String getId() {
        return id;
    }

    public String getSub() {
        return sub;
    }

    public SItem(String sub, String id,String cou) {
        this.sub = sub;
        this.id=id;
        this.cou = cou;
    }

}
