/*
 * Read-only record of a mark with its dialect id and name, the user's id, name and head field, and
 * a level name; every value, Mark included, is a String.
 */
package com.evrevex.lichdialect.entity;

public class MarkRankEntity {
    /**
     * There are no setters, so reflective mapping such as Gson fills these fields by their exact
     * names.
     */
    private String Id;
    private String Mark;
    private String DialectId;
    private String DialectName;
    private String UserId;
    private String UserName;
    private String UserHead;
    private String LevelName;

    public String getId() {
        return Id;
    }

    public String getMark() {
        return Mark;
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

    public String getLevelName() {
        return LevelName;
    }
}
