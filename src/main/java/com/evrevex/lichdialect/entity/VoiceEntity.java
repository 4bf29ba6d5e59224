/*
 * Read-only record of one voice entry: its dialect, word and user ids, a Src string, a time, and
 * the dialect name, word name, user head and user name.
 */
package com.evrevex.lichdialect.entity;

public class VoiceEntity {
    /**
     * No setter exists, so every field is filled by reflection, such as Gson matching these names.
     */
    private String Id;

    private String DialectId;

    private String WordId;

    private String UserId;

    private String Src;

    private String Time;

    private String DialectName;

    private String WordName;

    private String UserHead;

    private String UserName;

    public String getUserName() {
        return UserName;
    }

    public String getId() {
        return Id;
    }

    public String getDialectId() {
        return DialectId;
    }

    public String getWordId() {
        return WordId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getSrc() {
        return Src;
    }

    public String getTime() {
        return Time;
    }

    public String getDialectName() {
        return DialectName;
    }

    public String getWordName() {
        return WordName;
    }

    public String getUserHead() {
        return UserHead;
    }
}
