/*
 * Read-only pair of an id and a word string, filled from outside by reflection because no setter
 * exists.
 */
package com.evrevex.lichdialect.entity;

public class SentenceEntity {
    private String Id;
    private String Word;

    public String getId() {
        return Id;
    }

    public String getWord() {
        return Word;
    }
}
