/*
 * Wraps one word string that is set once in the constructor and only read afterwards.
 */
package com.evrevex.lichdialect.entity;

public class HistoryEntity {

    private String word;

    public HistoryEntity(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
