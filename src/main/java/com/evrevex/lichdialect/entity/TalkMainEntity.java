/*
 * Read-only string record of a talk entry: a number, dialect id and name, the author's id, name
 * and head field, the content, a time and a reply count.
 */
package com.evrevex.lichdialect.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization, for example as an Intent
 * extra; every field is a String, which is serializable as well.
 */
public class TalkMainEntity implements Serializable {
    private String Id;
    private String Number;
    private String DialectId;
    private String DialectName;
    private String UserId;
    private String UserName;
    private String UserHead;
    private String Content;
    private String Time;
    /**
     * ReplyCount is stored as text, so callers must parse it before doing any arithmetic.
     */
    private String ReplyCount;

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

    public String getReplyCount() {
        return ReplyCount;
    }
}
