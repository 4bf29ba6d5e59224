/*
 * Same shape as SentenceEntity: an id and a word string, both read-only.
 */
package com.evrevex.lichdialect.entity;

public class TextEntity {
    private String Id;
    private String Word;

    public String getId() {
        return Id;
    }

    public String getWord() {
        return Word;
    }
}
