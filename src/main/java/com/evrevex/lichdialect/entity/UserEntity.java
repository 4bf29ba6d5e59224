/*
 * Read-only string profile of a user: id, phone, password, nickname, head image, credits, creation
 * time, sex, birth, place and description.
 */
package com.evrevex.lichdialect.entity;

public class UserEntity {
    /**
     * UserFragment fills these through a default Gson, which matches JSON keys to field names
     * exactly, so keys such as UserPhone must keep this capitalisation.
     */
    private String Id;

    private String UserPhone;

    private String Password;

    private String Nickname;

    private String HeadImg;

    /**
     * Credits is kept as a String, so numeric use needs parsing first.
     */
    private String Credits;

    private String CreateTime;

    private String Sex;

    private String Birth;

    private String Place;

    private String Description;

    public String getId() {
        return Id;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public String getPassword() {
        return Password;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public String getCredits() {
        return Credits;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getSex() {
        return Sex;
    }

    public String getBirth() {
        return Birth;
    }

    public String getPlace() {
        return Place;
    }

    public String getDescription() {
        return Description;
    }
}
