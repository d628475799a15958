/*
 * Holds the app's server endpoints, request keys and permission flags as static fields. It also
 * has small UI helpers and a converter from JSON to plain collections. Every endpoint string is
 * built once, when the class loads, by concatenating onto BASE. Changing the squad.server property
 * after that has no effect on them. jsonToMap and toValue call each other to turn nested JSON into
 * maps, lists and plain values.
 */
package com.syrafen.squad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Server addresses, keys and small helpers shared by every screen. Every URL is built from one base,
 * the system property squad.server, so the app can be pointed at any server.
 */
public class Util {

    /**
     * Uses a local default when the property is unset. Every path below is appended directly, so
     * the base needs a trailing slash; without one, "api/UserLogon" would be joined straight onto
     * the host part.
     */
    public static final String BASE = System.getProperty("squad.server", "http://localhost:8080/");
    public static final String SERVERURL = BASE;
    /**
     * A second service path under the same base; the exercise, sports and gym-class endpoints
     * below are built on it.
     */
    public static final String ABBBC_BASE_URL = BASE + "abbbc/";

    public static final String USERLOGON = SERVERURL + "api/UserLogon";
    public static final String PRESENTERLIST = SERVERURL + "api/GetPresenterList";
    public static final String DISCOVERABLEAPI = SERVERURL + "api/UpdateDiscoverable";
    public static final String GETWATCHLIST = SERVERURL + "api/GetWatchList";
    public static final String UPCOMINGWEBINARS = SERVERURL + "api/GetUpcomingWebinars";
    public static final String GETEVENTDETAILSBYID = SERVERURL + "api/GetEventDetailsById";
    public static final String MESSAGEDETAILSAPI = SERVERURL + "api/GetMessageDetails";
    public static final String MESSAGESENDAPI = SERVERURL + "api/SendMessage";
    public static final String MESSAGELISTAPI = SERVERURL + "api/GetMessageList";
    public static final String GETEXERCISES = ABBBC_BASE_URL + "api/Exercise/GetExercises";
    public static final String SearchExercises = ABBBC_BASE_URL + "api/Exercise/SearchExercises";
    public static final String GetSports = ABBBC_BASE_URL + "api/values/GetSports";
    public static final String GetGymClases = ABBBC_BASE_URL + "api/values/GetGymClases";
    /**
     * The playlist-items address ends with playlistId=, so callers append the playlist id to it.
     */
    public static final String YOUTUBEPLAYLISTURL = BASE + "youtube/v3/playlists?part=snippet&channelId=squad&maxResults=50";
    public static final String YOUTUBEPLAYLISTITEMSURL = BASE + "youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=";

    public static final String KEY = "squad-app";
    public static final String KEY_ABBBC = "abbbc-app";
    public static final String networkMsg = "Check your internet connection";
    public static final int REQUESTCODE = 101;

    /**
     * Mutable static flags read as permission state. The tests set galleryPermission to true
     * directly before opening the gallery picker.
     */
    public static boolean writePermission = false;
    public static boolean locatePermission = false;
    public static boolean cameraPermission = false;
    public static boolean galleryPermission = false;

    public static boolean checkConnection(Context context) {
        return Connection.checkConnection(context);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs a Util instance. The single OK button only dismisses the dialog, and with cancelable
     * false, back and outside taps cannot close it.
     */
    public void showDialog(Context context, String title, String msg, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fades the view from 40% to full opacity over 200 ms as a short press flash.
     */
    public void startPressAnimation(View view, Context context) {
        AlphaAnimation animation = new AlphaAnimation(0.4f, 1f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Passes each key's value through toValue, so nested objects become HashMaps and arrays become
     * Lists. An empty object yields an empty map, and a JSONException from get propagates to the
     * caller.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            // Element order is kept: [1,{"b":2}] becomes a List holding 1 and a map {b=2}.
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so {"a":null} gives an entry a mapped to null rather
        // than to the sentinel. Strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
