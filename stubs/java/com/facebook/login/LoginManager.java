/*
 * Stand-in for the Facebook Android SDK 4.x (sign-in/social service), written from the app's
 * calls: only the members the app uses. See README.md for why the served AARs are not used.
 */
package com.facebook.login;

/** Sign-in manager; the app only keeps a field of this type. */
public class LoginManager {

    private static LoginManager instance;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
}
