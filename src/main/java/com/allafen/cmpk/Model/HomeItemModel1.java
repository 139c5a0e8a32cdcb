/*
 * Holds a name and a ty string, set by the constructor in that order.
 */
package com.allafen.cmpk.Model;

public class HomeItemModel1 {

    String name;

    public String getName() {
        return name;
    }

    public String getTy() {
        return ty;
    }

    String ty;

    public HomeItemModel1(String name, String ty) {
        this.name = name;
        this.ty = ty;
    }
}
