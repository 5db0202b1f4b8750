/*
 * Carries the outcome of a call as a success flag, a message and the server's error code, all
 * fixed at construction and only read after.
 */
package com.app.mjapp.Models;

/**
 * The reply of a validation or rating call.
 */
public class ValidationModel {

    private boolean success;
    private String message;
    private int rest_error_code;

    public ValidationModel(boolean success, String message, int rest_error_code) {
        this.success = success;
        this.message = message;
        this.rest_error_code = rest_error_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getRest_error_code() {
        return rest_error_code;
    }
}
