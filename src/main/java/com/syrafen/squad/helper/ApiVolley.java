/*
 * Sends Volley requests to one URL with one HTTP method and an optional progress message, and
 * reports each result to a TaskListener as text. A caller builds an instance, sets the listener
 * with setOnTaskListener, then calls a request method. That method may show a ProgressDialog,
 * builds a StringRequest, JsonObjectRequest or JsonArrayRequest, and hands it to
 * DemoApplication.getInstance()'s queue. On a response or an error, the callback passes the text
 * to the listener and then hides the dialog. The url, msg, requestType, param, taskListener and
 * pDialog fields are shared by every request the instance sends.
 */
package com.syrafen.squad.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.syrafen.squad.video.DemoApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiVolley {
    /**
     * Callback pair used by every request method here: onSuccess gets the response body or its
     * JSON text, and onFailure gets the VolleyError's toString() text.
     */
    public interface TaskListener {
        void onSuccess(String msg);
        void onFailure(String msg);
    }

    Map<String, String> customParam;
    /**
     * Holds the form fields as strings for getStringResponseFromApi. Only the map constructor
     * fills it, so after the four-argument constructor it stays null and the string request is
     * sent without a body.
     */
    private HashMap<String, String> param;
    private TaskListener taskListener;
    private Context context;
    /**
     * Each request call that shows a dialog replaces this field. Callbacks read the field when
     * they fire, so with two requests in flight on one instance, both callbacks act on the newest
     * dialog.
     */
    private ProgressDialog pDialog;
    /**
     * msg must not be null, because every request method calls msg.equals on it. An empty msg
     * means no dialog is created or hidden.
     */
    private String url, msg;
    private int requestType;
    private boolean flagChk = false;

    /**
     * Constructor for requests that send no form fields, such as the JSON methods or a string
     * request without a body.
     */
    public ApiVolley(Context ctx, String url, String msg, int method) {
        this.context = ctx;
        this.url = url;
        this.msg = msg;
        this.requestType = method;
    }
    
    /**
     * Converts each value to a string. Nested HashMap values become their trimmed toString() text,
     * and other values go through Objects.toString with a null default, so a null value stays
     * null. Example: {"page": 2, "filter": {a=1}} becomes {"page": "2", "filter": "{a=1}"}.
     */
    @SuppressWarnings("unchecked")
    public ApiVolley(Context ctx, String url, Map<String, Object> param, String msg, int method) {
        this.context = ctx;
        this.url = url;
        this.msg = msg;
        this.requestType = method;
        this.param = new HashMap<String, String>();

        Set<String> allKeys = param.keySet();
        for(String eachKey : allKeys) {
            Log.e("Print each key---->", eachKey+"????");

            // Only HashMap instances take this branch. Other map types fall to the else branch,
            // which also yields their toString() text but does not trim it.
            if(param.get(eachKey) instanceof HashMap) {
                String strMap = param.get(eachKey).toString().trim();
                this.param.put(eachKey, strMap);
            } else {
                try {
                    this.param.put(eachKey, Objects.toString(param.get(eachKey), null));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("Rcvd param--->", this.param.toString() + "????");
    }

    /**
     * Sends a StringRequest whose body comes from param through getBody and encodeParameters, and
     * passes the raw response text to onSuccess. Any exception while building or queueing the
     * request is printed and swallowed, so in that case the listener is never called.
     */
    public void getStringResponseFromApi(String pageIdString) {
        try {
            if (!msg.equals("")) {
                pDialog = new ProgressDialog(context);
                pDialog.setMessage(msg);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            }

            final StringRequest stringReq = new StringRequest(requestType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);

                    // The listener runs before the dialog hides, so a listener that throws leaves
                    // the dialog on screen.
                    taskListener.onSuccess("" + response);

                    if (!msg.equals("")) {
                        pDialog.hide();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Json Fail Object", "Error: " + error.getMessage());
                    Log.e("JSON FAILED", String.valueOf(error.getMessage()));
                    error.printStackTrace();

                    flagChk = false;
                    taskListener.onFailure("" + error);

                    if (!msg.equals("")) {
                        pDialog.hide();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Log.e("param---->", String.valueOf(param) +"??");
                    Map<String, String> params = null;

                    try {
                        params = param;
                    } catch(Exception e) {}

                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    Map<String, String> params = getParams();
                    if (params != null && params.size() > 0) {
                        Log.e("Chk my parameter--->", params+"????");

                        return encodeParameters(params, getParamsEncoding());
                    }
                    return null;
                }

            };

            // A 60000 ms timeout with zero retries: the request is tried once and goes to
            // onErrorResponse if no reply arrives in that time.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringReq.setRetryPolicy(policy);

            DemoApplication.getInstance().addToRequestQueue(stringReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one JSON object in which each key and each value is URL-encoded with paramsEncoding,
     * giving JSON text that holds percent-encoded strings. With UTF-8, key "name" and value "a
     * b&c" become {"name":"a+b%26c"}. An unsupported encoding is rethrown as a RuntimeException. A
     * JSONException is printed and leaves the result null, so no body is sent.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        byte[] outPut = null;
        JSONObject jso = new JSONObject();
        try {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                jso.put(URLEncoder.encode(entry.getKey(), paramsEncoding), URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            Log.e("TAG >> ", "" + jso.toString());
            outPut = jso.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outPut;
    }

    /**
     * Sends myJson as the body of a JsonObjectRequest and passes the parsed response object's text
     * to onSuccess. No retry policy is set, so Volley's default timeout and retry settings apply.
     */
    public void makeJsonObjectRequest(JSONObject myJson) {
        Log.e("Print json format---->", myJson + "??????");
        if (!msg.equals("")) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(msg);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(requestType,
                url, myJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Test post", response.toString());
                        taskListener.onSuccess("" + response);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Test post error", error.toString());
                        taskListener.onFailure("" + error);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                });

        DemoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same flow as makeJsonObjectRequest, but the body is a JSONArray and the reply must parse as
     * a JSON array. A reply that is a JSON object reaches onErrorResponse as a parse error.
     */
    public void makeJsonArrayRequest(JSONArray myJson) {
        Log.e("json array format---->", myJson + "??????");
        if (!msg.equals("")) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(msg);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        JsonArrayRequest req = new JsonArrayRequest(requestType, url, myJson,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Test post", response.toString());
                        taskListener.onSuccess("" + response);

                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Test post error", error.toString());
                taskListener.onFailure("" + error);
                if (!msg.equals("")) {
                    pDialog.hide();
                }
            }
        });
        DemoApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends requestJson as a JSON body. The charset is declared in both the body content type and
     * an explicit header. Uses a 60-second timeout with no retries. The error path reports only
     * onFailure.
     */
    public void jsonObjectParamPost(JSONObject requestJson) {

        // The request JSON is logged only when a dialog message is set.
        if (!msg.equals("")) {

            Log.e("Print search json", requestJson.toString()+"?");

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(msg);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(requestType,
                url, requestJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("volley successs---->", response.toString());
                        taskListener.onSuccess("" + response);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Volley error--->", "Error: " + error.getMessage());
                        taskListener.onFailure("" + error);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                })
        {
            // Fixes the body's content type to JSON in UTF-8.
            @Override
            public String getBodyContentType()
            {
                Log.e("Header callll--->", "json");
                return
                        "application/json; charset=utf-8";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        DemoApplication.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Same flow as jsonObjectParamPost, but it uses a 20-second timeout with no retries.
     */
    public void imgParamPost(JSONObject requestJson) {

        if (!msg.equals("")) {

            Log.e("Print search json", requestJson.toString()+"?");

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(msg);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }


        // Body handling, headers and callbacks match jsonObjectParamPost, so a change to one needs
        // the same change in the other to keep them alike.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(requestType,
                url, requestJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("volley successs---->", response.toString());
                        taskListener.onSuccess("" + response);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Volley error--->", "Error: " + error.getMessage());
                        taskListener.onFailure("" + error);
                        if (!msg.equals("")) {
                            pDialog.hide();
                        }
                    }
                })
        {
            @Override
            public String getBodyContentType()
            {
                Log.e("Header callll--->", "json");
                return
                        "application/json; charset=utf-8";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        DemoApplication.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Must be called before any request from this instance completes, because every callback calls
     * taskListener without a null check.
     */
    public void setOnTaskListener(TaskListener listener) {
        this.taskListener = listener;
    }
}
