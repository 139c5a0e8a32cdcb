/*
 * Holds a title and a ty string, set by the constructor in that order.
 */
package com.allafen.cmpk.Model;

public class ProfileModel {

    String title;

    public String getTitle() {
        return title;
    }

    public String getTy() {
        return ty;
    }

    String ty;

    public ProfileModel(String title, String ty) {
        this.title = title;
        this.ty = ty;
    }

}
