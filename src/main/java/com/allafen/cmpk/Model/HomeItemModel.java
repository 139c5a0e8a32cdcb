/*
 * Holds an id, a name and a ty string, all set once by the constructor; note that the constructor
 * takes id first, then name, then ty.
 */
package com.allafen.cmpk.Model;

public class HomeItemModel {

    String name;

    public String getName() {
        return name;
    }

    public String getTy() {
        return ty;
    }

    String ty;
    String id;

    public String getId() {
        return id;
    }

    public HomeItemModel(String id,String name, String ty) {
        this.name = name;
        this.id=id;
        this.ty = ty;
    }

}
