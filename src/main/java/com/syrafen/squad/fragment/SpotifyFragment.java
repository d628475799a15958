/*
 * Starts Spotify login and, once a token comes back, looks up the user's id and opens
 * SpotifyAlbumListFragment with it. Tapping txtLogIn opens the SDK login activity under
 * REQUEST_CODE. In onActivityResult a token response creates a player, and once that player is
 * initialized this fragment registers for its callbacks and calls getSpotifyInfoFromServer. That
 * reply's "id" and the token are passed in a Bundle under "actoken" and "uid", the keys the list
 * screen reads. The connection callbacks only log, the playback callbacks do nothing, and
 * onDestroy releases the player.
 */
package com.syrafen.squad.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.helper.ApiVolley;
import com.syrafen.squad.model.SpotifyUserModel;
import com.syrafen.squad.util.UrlLists;
import com.syrafen.squad.util.Util;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Connectivity;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyFragment extends Fragment implements Player.NotificationCallback, ConnectionStateCallback {

    private TextView txtLogIn;
    // TODO: Replace with your client ID
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    // TODO: Replace with your redirect URI
    private static final String REDIRECT_URI = "squad-app-login://callback";
    /**
     * Null until a token login result arrives and Spotify.getPlayer returns.
     */
    private Player mPlayer;
    private static final String TEST_SONG_URI = "spotify:track:6KywfgRqvgvfJc3JRwaZdZ";
    /**
     * Tags the login request so onActivityResult can tell its result from other results.
     */
    private static final int REQUEST_CODE = 1337;
    /**
     * These hold this fragment because inside the anonymous initialization observer "this" would
     * refer to the observer instead.
     */
    private ConnectionStateCallback ctxCallBack;
    private Player.NotificationCallback ctxNotificationCallBack;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_spotify, container, false);
        txtLogIn = (TextView) vi.findViewById(R.id.txtLogIn);
        ctxCallBack = this;
        ctxNotificationCallBack = this;
        txtLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSpotifyLogIn();
            }
        });
        funToolbarSetUp();
        return vi;
    }


    /*
  Opens the Spotify login activity
  requesting a token
 */
    private void initSpotifyLogIn() {
        // Asks for a TOKEN response, so the login result carries an access token directly.
        AuthenticationRequest.Builder builder =
                new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI);
        builder.setScopes(new String[]{"user-read-private", "streaming"});
        AuthenticationRequest request = builder.build();
        AuthenticationClient.openLoginActivity(getActivity(), REQUEST_CODE, request);
    }

    /**
     * Maps the active network to the SDK's Connectivity from its network type, and returns OFFLINE
     * when there is no active network or it is not connected.
     */
    private Connectivity getNetworkConnectivity(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected() ? Connectivity.fromNetworkType(activeNetwork.getType()) : Connectivity.OFFLINE;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("res","123");
        // The login activity is opened from the activity, so this fragment sees the result only if
        // MainActivity passes it along.
        if (requestCode == REQUEST_CODE) {
            Log.e("res","456");
            final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, intent);
            // Any response type other than TOKEN, such as an error or a cancelled login, falls
            // through with nothing done and no message.
            if (response.getType() == AuthenticationResponse.Type.TOKEN) {
                Config playerConfig = new Config(getActivity(), response.getAccessToken(), CLIENT_ID);
                // The player is tied to this fragment as its owner, which is the same object
                // onDestroy passes to destroyPlayer.
                mPlayer = Spotify.getPlayer(playerConfig, this, new SpotifyPlayer.InitializationObserver() {
                    @Override
                    public void onInitialized(SpotifyPlayer spotifyPlayer) {
                        Log.e("res","789");
                        mPlayer.addConnectionStateCallback(ctxCallBack);
                        mPlayer.addNotificationCallback(ctxNotificationCallBack);
                        mPlayer.addConnectionStateCallback(ctxCallBack);

                        // The user id lookup waits until the player is initialized, so a failed
                        // initialization never reaches the album list.
                        getSpotifyInfoFromServer(response.getAccessToken());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The failure is only logged; the user stays on the login screen with no
                        // message.
                        Log.e("MainActivity", "Could not initialize player: " + throwable.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onLoggedIn() {
        Log.e("MainActivity", "User logged in");
    }

    @Override
    public void onLoggedOut() {
        Log.e("MainActivity", "User logged out");
    }

    @Override
    public void onLoginFailed(int i) {
        Log.e("MainActivity", "User failed");
    }

    @Override
    public void onTemporaryError() {
        Log.d("MainActivity", "Temporary error occurred");
    }

    @Override
    public void onConnectionMessage(String message) {
        Log.d("MainActivity", "Received connection message: " + message);
    }

    @Override
    public void onDestroy() {
        // Releases the player tied to this fragment before the fragment itself is torn down.
        Spotify.destroyPlayer(this);
        super.onDestroy();
    }

    @Override
    public void onPlaybackEvent(PlayerEvent playerEvent) {

    }

    @Override
    public void onPlaybackError(com.spotify.sdk.android.player.Error error) {

    }

    /*
  Calling Rest api for Spotify callBack
  And getting uId from that
 */
    private void getSpotifyInfoFromServer(final String accessToken) {
        Util objUtil = new Util();
        if (objUtil.checkConnection(getActivity())) {
            HashMap<String, Object> myParam = new HashMap<String, Object>();
            // The token is appended directly to SPOTIFYUIDAPI, so that constant must end where the
            // token value belongs.
            String myURl = UrlLists.SPOTIFYUIDAPI + accessToken;
            Log.e("Get login  url--->", UrlLists.SPOTIFYUIDAPI + "????");
            ApiVolley volObj = new ApiVolley(getActivity(), myURl, myParam, "Please Wait...", 0);
            volObj.getStringResponseFromApi("");
            volObj.setOnTaskListener(new ApiVolley.TaskListener() {
                public void onSuccess(String success) {
                    // An answer that comes after the user has left this screen is dropped.
                    if (success != null && !success.equals("") && isAdded()) {
                        Log.e("Get login  ans--->", success + "????");
                        try {
                            JSONObject jsonObject = new JSONObject(success);
                            SpotifyUserModel spotifyUserModel = new SpotifyUserModel();
                            // A reply without "id" gets the alert dialog instead of moving on,
                            // since the list screen needs a user id.
                            if (jsonObject.has("id")) {
                                String userId = jsonObject.getString("id");
                                spotifyUserModel.setId(userId);
                                Log.e("print user id", spotifyUserModel.getId() + "?");

                                //passing accesstoken and data to the next fragment using bundle
                                Bundle bunObj = new Bundle();
                                // These keys must match the ones SpotifyAlbumListFragment reads,
                                // or it will see empty values and request nothing.
                                bunObj.putString("actoken", accessToken);
                                bunObj.putString("uid", spotifyUserModel.getId());

                                SpotifyAlbumListFragment spotifyAlbumList = new SpotifyAlbumListFragment();
                                spotifyAlbumList.setArguments(bunObj);
                                ((MainActivity) getActivity()).loadFragment(spotifyAlbumList,"spotifyalbum",null);
                            } else {
                                Util objUtil = new Util();
                                String mess = "An error occurred";
                                objUtil.showDialog(getActivity(), "Alert", mess, false);
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; no dialog is shown and the user
                            // stays on this screen.
                            e.printStackTrace();
                        }
                    }
                }

                public void onFailure(String error) {
                    // After the fragment is detached getActivity can return null, so the dialog is
                    // skipped.
                    if (!isAdded()) {
                        return;
                    }
                    Util objUtil = new Util();
                    String mess = "An error Occurred";
                    objUtil.showDialog(getActivity(), "Alert", mess, false);
                }
            });
        }
    }


    /*
  Calling Rest api for Spotify playlist
  And Getting all playlist using that
 */
    private void getSpotifyPlayListFromServer(String accessToken, String userId) {
        // Builds the same playlist URL as the list screen, without paging parameters; a successful
        // reply is only logged and no list is built.
        Util objUtil = new Util();
        if (objUtil.checkConnection(getActivity())) {
            HashMap<String, Object> myParam = new HashMap<String, Object>();
            String myURl = UrlLists.SPOTIFYPLAYLISTAPI + userId;
            myURl=myURl+"/playlists/?access_token=";
            myURl=myURl+accessToken;
            Log.e("Get playlist  url--->", UrlLists.SPOTIFYPLAYLISTAPI + userId + "/playlists/" + "????");
            ApiVolley volObj = new ApiVolley(getActivity(), myURl, myParam, "Please Wait...", 0);
            volObj.getStringResponseFromApi("");
            volObj.setOnTaskListener(new ApiVolley.TaskListener() {
                public void onSuccess(String success) {
                    if (success != null && !success.equals("")) {
                        Log.e("Get playlist  ans--->", success + "????");
                    }
                }

                public void onFailure(String error) {
                    if (!isAdded()) {
                        return;
                    }
                    Util objUtil = new Util();
                    String mess = "An error Occurred";
                    objUtil.showDialog(getActivity(), "Alert", mess, false);
                }
            });
        }
    }


    /**
     * Empty, so this screen leaves the toolbar as the previous screen set it.
     */
    private void funToolbarSetUp() {

    }


}
