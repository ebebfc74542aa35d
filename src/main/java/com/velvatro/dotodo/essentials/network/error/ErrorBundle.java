package com.velvatro.dotodo.essentials.network.error;

/**
 * An error from the server, the network or a form check: a code and the message shown to the user.
 */
public class ErrorBundle {

    private String errorCode;
    private String errorMessage;

    public ErrorBundle(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * There is no getter for the code. Outside this class it appears only through toString.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, code "E1" and message "Oops" give "E1: Oops".
        return errorCode + ": " + errorMessage;
    }
}
