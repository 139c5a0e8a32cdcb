/*
 * Holds five strings for one item: id, name, ty, tag and vn. The constructor takes them in that
 * order, which differs from the order the fields are declared.
 */
package com.allafen.cmpk.Model;

public class VItemModel {

    String name;
    String id;
    String ty;
    String tag;
    String vn;


    public String getName() {
        return name;
    }

    public String getVn() {
        return vn;
    }

    public String getTag() {
        return tag;
    }

    public String getTy() {
        return ty;
    }

    public String getId() {
        return id;
    }

    public VItemModel(String id,String name, String ty,String tag,String vn) {
        this.name = name;
        this.id=id;
        this.ty = ty;
        this.tag = tag;
        this.vn = vn;
    }

}
