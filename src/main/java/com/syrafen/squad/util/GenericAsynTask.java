/*
 * The worker thread opens the connection, writes the body for POST, reads the reply and passes the
 * status and text to deliver, which posts them to the main looper. Only the main thread touches
 * the dialog and the listener.
 */
package com.syrafen.squad.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One JSON request to the server. It starts as soon as it is constructed (callers never call
 * execute), shows a progress dialog while it runs and reports the answer's body to the listener on
 * the main thread: onSuccess for a 2xx status, onFailure otherwise.
 */
public class GenericAsynTask {

    public interface TaskListener {
        void onSuccess(String result);

        void onFailure(String result);
    }

    /**
     * Must be set on the main thread right after construction. The result is posted to the main
     * looper, so it cannot run before the current main-thread work ends, and if the listener is
     * still null then, the result is dropped.
     */
    private TaskListener taskListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public GenericAsynTask(String progressMsg, Context context, final String url, final String method,
                           final JSONObject body, String extra1, String extra2) {
        // Showing the dialog can throw, for example with a context that cannot host a dialog. The
        // request still runs, only without a dialog.
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMsg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Allows up to 15 s to connect and 30 s between reads before the catch below
                    // reports failure.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    if ("POST".equals(method)) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        // A null body is sent as the empty object "{}". Methods other than POST
                        // send no body.
                        out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    // A status of 400 and above comes with an error stream instead: a 404 body,
                    // for example, is read from it and later goes to onFailure.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    result = in == null ? "" : readAll(in);
                    connection.disconnect();
                } catch (Exception e) {
                    // Any thrown error becomes status -1, which lies outside 200–299, so it
                    // reaches onFailure with the message, or with "null" when there is no message.
                    status = -1;
                    result = String.valueOf(e.getMessage());
                }
                deliver(status, result);
            }
        }).start();
    }

    private void deliver(final int status, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                if (taskListener == null) {
                    return;
                }
                if (status >= 200 && status < 300) {
                    taskListener.onSuccess(result);
                } else {
                    taskListener.onFailure(result);
                }
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes the whole collected body at once, so a multi-byte UTF-8 character split across
        // two 8 KB reads is kept intact.
        return out.toString("UTF-8");
    }

    public void setOnTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }
}
