/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): why a
 * request failed.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
