/*
 * Mutable record pairing a display name with an int image id, set and read through plain
 * accessors.
 */
package com.evrevex.lichdialect.entity;

public class MeritEntity {
    private String name;
    private int imgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
