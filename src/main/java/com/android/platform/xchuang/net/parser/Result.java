/*
 * Plain holder for a parsed response: a status code, a data string and a message, where the
 * status-code and message accessors read and write the code and msg fields.
 */
package com.android.platform.xchuang.net.parser;

public class Result {
    private int code;
    private String data;
    private String msg;

    public int getStatusCode() {
        return code;
    }

    public void setStatusCode(int statusCode) {
        this.code = statusCode;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
