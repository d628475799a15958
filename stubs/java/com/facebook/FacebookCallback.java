/*
 * Stand-in for the Facebook Android SDK 4.x (sign-in/social service), written from the app's
 * calls: only the members the app uses. See README.md for why the served AARs are not used.
 */
package com.facebook;

/** Outcome of a dialog that CallbackManager delivers. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
