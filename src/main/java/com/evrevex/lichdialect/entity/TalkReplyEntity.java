/*
 * Read-only string record with the same fields as TalkMainEntity except the reply count, plus a
 * TalkMainId string.
 */
package com.evrevex.lichdialect.entity;

public class TalkReplyEntity {
    /**
     * No setters exist, so reflection such as Gson fills these fields by their exact capitalised
     * names.
     */
    private String Id;
    private String Number;
    private String TalkMainId;
    private String DialectId;
    private String DialectName;
    private String UserId;
    private String UserName;
    private String UserHead;
    private String Content;
    private String Time;

    public String getId() {
        return Id;
    }

    public String getNumber() {
        return Number;
    }

    public String getDialectId() {
        return DialectId;
    }

    public String getDialectName() {
        return DialectName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserHead() {
        return UserHead;
    }

    public String getContent() {
        return Content;
    }

    public String getTime() {
        return Time;
    }

    public String getTalkMainId() {
        return TalkMainId;
    }
}
