/*
 * Exercises the Spotify screens reached from the player's settings. Most tests sign in through
 * AppHarness, walk from Home through a daily session to the player, then open Settings and its
 * Spotify row. They answer the login intent the fragment starts and check which fragment is
 * current, its arguments, any error alert and the playlist RecyclerView. The last test calls the
 * ApiVolley helper directly against LocalServer, using an echo route that reflects the method,
 * content type and body it receives.
 */
package com.syrafen.squad;

import static com.syrafen.squad.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.music.MediaPlaybackService;
import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrafen.squad.helper.ApiVolley;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.fragment.SettingFragment;
import com.syrafen.squad.fragment.SpotifyAlbumListFragment;
import com.syrafen.squad.fragment.SpotifyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {

    /**
     * Token handed back by logIn on success; the tests expect the server to accept it, while the
     * other token used in unknownTokenShowsAlert leads to the error alert.
     */
    private static final String TOKEN = "demo-spotify-token";

    /** The device's part: the music app's playback service (the stand-in) is installed. */
    @Before
    public void device() {
        // Binding to the music app's playback component is routed to this service's binder, so the
        // player screen passed on the way to Settings can connect.
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.android.music.MediaPlaybackService"), service.onBind(new Intent()));
    }

    private static View screen(MainActivity main) {
        // The root view of whatever fragment AppHarness reports as current; findText and
        // findViewById calls on it search only that fragment's views.
        return current(main).getView();
    }

    /** The first view of the current screen showing the text, once it is there. */
    private static View waitFor(MainActivity main, String text) {
        // Polls until the text appears, then looks it up again because the lambda cannot hand the
        // found view back.
        idleUntil(() -> findText(screen(main), text) != null);
        return findText(screen(main), text);
    }

    /**
     * Home -> Train -> Daily sessions -> a session -> its equipment option -> Start, then the
     * player's settings -> the Spotify row.
     */
    private MainActivity openSpotify() {
        return openSpotify(signIn());
    }

    /**
     * Takes an already signed-in activity so backAndCloseReturnHome can re-enter from Home without
     * signing in again. A session row is tapped through the parent of its text. Each idleUntil
     * waits for a view that becomes visible only after that screen's data has arrived.
     */
    private MainActivity openSpotify(MainActivity main) {
        click(screen(main).findViewById(R.id.imgTrain));
        click(waitFor(main, "Daily sessions"));
        click((View) waitFor(main, "Friday 18th").getParent());
        idleUntil(() -> screen(main).findViewById(R.id.imgEquipmentNeeded).getVisibility() == View.VISIBLE);
        click(screen(main).findViewById(R.id.imgEquipmentNeeded));
        idleUntil(() -> screen(main).findViewById(R.id.txtStart).getVisibility() == View.VISIBLE);
        click(screen(main).findViewById(R.id.txtStart));
        // The settings control is found on the activity, not on the player fragment's view.
        click(main.findViewById(R.id.rlSettingSound));
        assertTrue(current(main) instanceof SettingFragment);
        click((View) findText(screen(main), "Spotify").getParent());
        assertTrue(current(main) instanceof SpotifyFragment);
        return main;
    }

    /** Taps Log in and answers the sign-in the way the host does. */
    private void logIn(MainActivity main, int resultCode, String token) {
        click(main.findViewById(R.id.txtLogIn));
        // Log in must have started an activity for result with the SDK's login action, or the test
        // fails here; receiveResult then delivers the result code and optional token back as the
        // host would.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthenticationClient.ACTION_LOGIN, asked.intent.getAction());
        Intent answer = new Intent();
        // A null token leaves the extra absent, as the cancelled-sign-in test needs.
        if (token != null) {
            answer.putExtra(AuthenticationClient.EXTRA_ACCESS_TOKEN, token);
        }
        shadowOf(main).receiveResult(asked.intent, resultCode, answer);
        idle();
    }

    private static boolean errorAlertShown() {
        // Only the latest alert counts, and only while it is showing; the text match tells the
        // error alert apart from other dialogs.
        AlertDialog alert = latestAlert();
        return alert != null && alert.isShowing()
                && findText(alert.getWindow().getDecorView(), "An error Occurred") != null;
    }

    private RecyclerView openList(MainActivity main) {
        logIn(main, Activity.RESULT_OK, TOKEN);
        idleUntil(() -> current(main) instanceof SpotifyAlbumListFragment);
        final RecyclerView rv = main.findViewById(R.id.rvAlbumList);
        // Waits for exactly three row views, which the list test then indexes at positions 0 and
        // 1.
        idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 3);
        return rv;
    }

    @Test
    public void logInReadsUserAndOpensPlaylists() {
        MainActivity main = openSpotify();
        logIn(main, Activity.RESULT_OK, TOKEN);
        idleUntil(() -> current(main) instanceof SpotifyAlbumListFragment);
        // After a successful login the album list fragment is given the user id read for the token
        // and the token itself as arguments.
        assertEquals("squad.demo", current(main).getArguments().getString("uid"));
        assertEquals(TOKEN, current(main).getArguments().getString("actoken"));
    }

    @Test
    public void unknownTokenShowsAlert() {
        MainActivity main = openSpotify();
        logIn(main, Activity.RESULT_OK, "expired-token");
        // A token the server does not recognise produces the alert and leaves the Spotify login
        // screen current.
        idleUntil(SpotifyTest::errorAlertShown);
        assertTrue(current(main) instanceof SpotifyFragment);
    }

    @Test
    public void cancelledSignInStaysOnLogIn() {
        MainActivity main = openSpotify();
        logIn(main, Activity.RESULT_CANCELED, null);
        // Cancelling leads nowhere: no navigation and no error alert.
        idle();
        assertTrue(current(main) instanceof SpotifyFragment);
        assertFalse(errorAlertShown());
    }

    @Test
    public void listShowsPlaylistsAndOpensLink() {
        MainActivity main = openSpotify();
        RecyclerView rv = openList(main);
        assertEquals("Morning Run", ((TextView) rv.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("12 Tracks", ((TextView) rv.getChildAt(0).findViewById(R.id.txtTrack)).getText().toString());
        assertEquals("1 Tracks", ((TextView) rv.getChildAt(1).findViewById(R.id.txtTrack)).getText().toString());
        final ImageView cover = rv.getChildAt(0).findViewById(R.id.imgAlbum);
        idleUntil(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());
        // Tapping the second row starts a view intent carrying that playlist's link.
        click(rv.getChildAt(1).findViewById(R.id.llRoot));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://open.spotify.com/playlist/pl2", view.getDataString());
    }

    @Test
    public void backAndCloseReturnHome() {
        MainActivity main = openSpotify();
        openList(main);
        // Both close in the toolbar and back lead to Home; the second half re-enters via
        // openSpotify(main) to check back from a freshly opened list.
        click(toolbarView(main, R.id.imgRightBack));
        assertTrue(current(main) instanceof HomeFragment);

        openList(openSpotify(main));
        back(current(main));
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void aProfileArrivingAfterTheScreenTurnedIsLeftAlone() {
        MainActivity main = openSpotify();
        // Login, capture of the wait dialog and recreation all run while this thread holds the
        // LocalServer instance's monitor; afterwards the test only requires that the wait dialog
        // closes.
        android.app.Dialog wait;
        // The profile comes only after the device has turned.
        synchronized (LocalServer.get()) {
            logIn(main, Activity.RESULT_OK, TOKEN);
            wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            main.recreate();
            idle();
        }
        idleUntil(() -> !wait.isShowing());
    }

    /** The Volley helper of the Spotify screens: an error reaches onFailure only, and each request sends what it is given. */
    @Test
    public void volleyRequestsReportErrorsAsFailuresAndSendWhatTheyAreGiven() throws Exception {
        // The echo route answers any method on paths beginning with echo with a JSON object of
        // what arrived. When the path ends in array, the object is wrapped in an array so
        // makeJsonArrayRequest can parse the reply.
        LocalServer server = server();
        server.on("*", "echo*", req -> {
            JsonObject got = new JsonObject();
            got.addProperty("method", req.method());
            got.addProperty("type", req.header("Content-Type"));
            got.addProperty("body", req.body());
            return LocalServer.Reply.text("application/json", req.path().endsWith("array") ? "[" + got + "]" : got.toString());
        });
        // The 500 rule for echo/fail applies to that path, and all three request styles are
        // expected to end in onFailure.
        server.fail("echo/fail", 500);
        Context app = RuntimeEnvironment.getApplication();
        String echo = server.url() + "echo";
        assertEquals("failure", heard(new ApiVolley(app, echo + "/fail", "", Request.Method.GET),
                v -> v.getStringResponseFromApi("")));
        assertEquals("failure", heard(new ApiVolley(app, echo + "/fail", "", Request.Method.POST),
                v -> v.makeJsonObjectRequest(new JSONObject())));
        assertEquals("failure", heard(new ApiVolley(app, echo + "/fail", "", Request.Method.POST),
                v -> v.makeJsonArrayRequest(new JSONArray())));

        JSONArray pair = new JSONArray("[1,2]");
        JSONObject one = new JSONObject("{\"a\":1}");
        // An array request sends its array as the body: the echo records POST and the body text
        // [1,2].
        JsonObject sent = JsonParser.parseString(heard(new ApiVolley(app, echo + "/array", "", Request.Method.POST),
                v -> v.makeJsonArrayRequest(pair))).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("POST", sent.get("method").getAsString());
        assertEquals("[1,2]", sent.get("body").getAsString());
        sent = JsonParser.parseString(heard(new ApiVolley(app, echo, "", Request.Method.POST),
                v -> v.imgParamPost(one))).getAsJsonObject();
        // imgParamPost sends its object as JSON, so the echoed content type starts with
        // application/json.
        assertTrue(sent.get("type").getAsString().startsWith("application/json"));
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 50);
        sent = JsonParser.parseString(heard(new ApiVolley(app, echo, params, "", Request.Method.POST),
                v -> v.getStringResponseFromApi(""))).getAsJsonObject();
        // A params map given to the constructor becomes the body of a string request, with the
        // number 50 sent as the string "50".
        assertEquals("{\"limit\":\"50\"}", sent.get("body").getAsString());
    }

    /** Starts the request and returns what the listener heard: the answer on success, else "failure". */
    private static String heard(ApiVolley volley, Consumer<ApiVolley> start) {
        // Each callback appends to the list; joining with " | " means a second callback arriving
        // before the wait ends would make the equality checks fail.
        List<String> heard = new ArrayList<>();
        volley.setOnTaskListener(new ApiVolley.TaskListener() {
            public void onSuccess(String msg) {
                heard.add(msg);
            }

            public void onFailure(String msg) {
                heard.add("failure");
            }
        });
        start.accept(volley);
        // Waits only for the first callback.
        idleUntil(() -> !heard.isEmpty());
        return String.join(" | ", heard);
    }
}
