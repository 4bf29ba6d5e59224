/*
 * Read-only string record that ties a user's phone and nickname to a word mark, a level with its
 * name, and a mark detail.
 */
package com.evrevex.lichdialect.entity;

public class MarkEntity {
    /**
     * With no setter or constructor, these fields are filled only by reflection, such as Gson
     * matching the capitalised names.
     */
    private String UserPhone;

    private String Nickname;

    private String WordMark;

    private String WordLevel;

    private String WordLevelName;

    private String WordMarkDetail;

    public String getUserPhone() {
        return UserPhone;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getWordMark() {
        return WordMark;
    }

    public String getWordLevel() {
        return WordLevel;
    }

    public String getWordLevelName() {
        return WordLevelName;
    }

    public String getWordMarkDetail() {
        return WordMarkDetail;
    }
}
