/*
 * Stand-in for the Spotify Android SDK's sign-in client (com.spotify.sdk.android.authentication),
 * which no package registry serves. Written from this app's callers. openLoginActivity asks the host
 * for a sign-in with an ACTION_LOGIN intent started for a result; the host answers with RESULT_OK and
 * the access token in EXTRA_ACCESS_TOKEN (or an error in EXTRA_ERROR), and getResponse reads that
 * answer back.
 */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public class AuthenticationClient {

    public static final String ACTION_LOGIN = "com.spotify.sdk.android.authentication.LOGIN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_RESPONSE_TYPE = "response_type";
    public static final String EXTRA_REDIRECT_URI = "redirect_uri";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CLIENT_ID, request.clientId);
        intent.putExtra(EXTRA_RESPONSE_TYPE, request.responseType.name());
        intent.putExtra(EXTRA_REDIRECT_URI, request.redirectUri);
        intent.putExtra(EXTRA_SCOPES, request.scopes);
        activity.startActivityForResult(intent, requestCode);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null);
        }
        if (intent.hasExtra(EXTRA_ERROR)) {
            return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null);
        }
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null);
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.TOKEN, token);
    }
}
