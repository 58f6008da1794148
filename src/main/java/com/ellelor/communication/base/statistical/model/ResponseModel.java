package com.ellelor.communication.base.statistical.model;

/**
 * The statistics server's reply: code 100 with message "success" accepts the upload.
 */
public class ResponseModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
