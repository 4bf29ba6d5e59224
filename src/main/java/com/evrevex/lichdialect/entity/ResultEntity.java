/*
 * Holds an int code and a message string; nothing in this class sets either field.
 */
package com.evrevex.lichdialect.entity;

public class ResultEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
