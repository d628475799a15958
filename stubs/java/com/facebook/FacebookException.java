/*
 * Stand-in for the Facebook Android SDK 4.x (sign-in/social service), written from the app's
 * calls: only the members the app uses. See README.md for why the served AARs are not used.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
