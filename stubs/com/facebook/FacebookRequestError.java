/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
