/*
 * Read-only record of one mark with its dialect id and name and the user's id and name; unlike
 * MarkRankEntity it has no Id, UserHead or LevelName.
 */
package com.evrevex.lichdialect.entity;

public class SingleMarkEntity {
    private String Mark;
    private String DialectId;
    private String DialectName;
    private String UserId;
    private String UserName;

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
}
