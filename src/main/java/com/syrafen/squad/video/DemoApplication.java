/*
 * Keeps a static reference to the running Application and one lazily created Volley RequestQueue,
 * so requests from any screen share a single queue.
 */
package com.syrafen.squad.video;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: one Volley request queue for the whole app.
 */
public class DemoApplication extends Application {

    private static DemoApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized DemoApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is created on the first add, from the application context so that it holds no
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
