/*
 * Signs a user in by posting the entered email and password to the logon endpoint. On a valid
 * response it saves the returned session ids, trial flags and forum URLs to shared preferences and
 * then opens MainActivity. The click listener on rlLogIn does the work: it checks both fields and
 * connectivity, builds the JSON body and hands it to GenericAsynTask, whose success callback
 * parses the result. When an earlier login has stored an ABBBCOnlineUserId, onCreate refills the
 * fields from the stored credentials and clicks the button itself, so the same path runs without
 * user input.
 */
package com.syrafen.squad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends Activity {
    RelativeLayout rlLogIn;
    SharedPreference sharedPreference;
    EditText edtEmailAddress,edtPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        rlLogIn = (RelativeLayout)findViewById(R.id.rlLogIn);
        edtEmailAddress = (EditText)findViewById(R.id.edtEmailAddress);
        edtPassword = (EditText)findViewById(R.id.edtPassword);

        sharedPreference = new SharedPreference(LogInActivity.this);

        rlLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // String.matches tests the whole text against the regex, so only an empty field is
                // rejected; a field holding only spaces passes.
                if (edtEmailAddress.getText().toString().matches("")){
                    Toast.makeText(LogInActivity.this, "Enter Email Address", Toast.LENGTH_LONG).show();
                }else if (edtPassword.getText().toString().matches("")){
                    Toast.makeText(LogInActivity.this, "Enter Password", Toast.LENGTH_LONG).show();
                } else {


                    //call api
                    if (Connection.checkConnection(LogInActivity.this)){
                        JSONObject jsonLogin = new JSONObject();

                        // A JSONException here is only printed, so the request still goes out with
                        // whatever fields were put before it.
                        try {
                            jsonLogin.put("Key",Util.KEY);
                            jsonLogin.put("EmailAddress",edtEmailAddress.getText().toString());
                            jsonLogin.put("Password",edtPassword.getText().toString());
                            jsonLogin.put("IncludeAbbbcOnline",true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GenericAsynTask genericAsynTask= new GenericAsynTask("Please wait....",LogInActivity.this,Util.USERLOGON,
                                "POST",jsonLogin,"","");

                        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                            @Override
                            public void onSuccess(String result) {
                                // The response carries session ids, so only the outcome is logged
                                Log.e("LOGINRESPONSE","Login succeeded>>>>>>>>>");

                                // getString and getBoolean throw JSONException when a key is
                                // missing or has the wrong type. The catch below then routes to
                                // onFailure, but any values written before the failing key stay in
                                // preferences.
                                try {
                                    JSONObject jsonObjectMain = new JSONObject(result);
                                    String USERSESSIONID = jsonObjectMain.getString("UserSessionID");
                                    String USERID= jsonObjectMain.getString("UserID");
                                    sharedPreference.write("UserSessionID","",USERSESSIONID);
                                    sharedPreference.write("UserID","",USERID);

                                    // The boolean flags are stored as the strings TRUE and FALSE,
                                    // so readers of these keys must compare against those strings.
                                    if (jsonObjectMain.getBoolean("HasLife")==true) {
                                        sharedPreference.write("HasLife", "", "TRUE");
                                    }else {
                                        sharedPreference.write("HasLife", "", "FALSE");
                                    }

                                    if (jsonObjectMain.getBoolean("HasBootyTrial")==true) {
                                        sharedPreference.write("HasBootyTrial", "", "TRUE");
                                    }else {
                                        sharedPreference.write("HasBootyTrial", "", "FALSE");
                                    }

                                    if (jsonObjectMain.getBoolean("HasAbsTrial")==true){
                                        sharedPreference.write("HasAbsTrial", "", "TRUE");
                                    }else {
                                        sharedPreference.write("HasAbsTrial", "", "FALSE");
                                    }

                                    if (jsonObjectMain.getBoolean("HasLifeTrial")==true){
                                        sharedPreference.write("HasLifeTrial", "", "TRUE");
                                    }else {
                                        sharedPreference.write("HasLifeTrial", "", "FALSE");
                                    }

                                    String FBWORLDFORUM = jsonObjectMain.getString("FbWorldForumUrl");
                                    String FBCITYFORUME = jsonObjectMain.getString("FbCityForumUrl");
                                    String FBSUBRUBFORUM = jsonObjectMain.getString("FbSuburbForumUrl");
                                    String ABBBCUSERID = jsonObjectMain.getString("ABBBCOnlineUserId");
                                    String ABBBCUERSSESSIONID = jsonObjectMain.getString("ABBBCOnlineUserSessionId");

                                    sharedPreference.write("FbWorldForumUrl","",FBWORLDFORUM);
                                    sharedPreference.write("FbCityForumUrl","",FBCITYFORUME);
                                    sharedPreference.write("FbSuburbForumUrl","",FBSUBRUBFORUM);
                                    sharedPreference.write("ABBBCOnlineUserId","",ABBBCUSERID);
                                    sharedPreference.write("ABBBCOnlineUserSessionId","",ABBBCUERSSESSIONID);
                                    sharedPreference.write("USEREMAIL","",edtEmailAddress.getText().toString());
                                    sharedPreference.write("USERPASSWORD","",edtPassword.getText().toString());

                                    // Calling finish after startActivity takes this screen off the
                                    // back stack, so pressing back in MainActivity does not return
                                    // here. The intent carries FROMLOGIN with the string TRUE as
                                    // an extra.
                                    Intent intent = new Intent(LogInActivity.this,MainActivity.class);
                                    intent.putExtra("FROMLOGIN","TRUE");
                                    startActivity(intent);
                                    finish();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reuses the failure handler, so a malformed or incomplete
                                    // response shows the same invalid-credentials toast as a
                                    // rejected login.
                                    onFailure(result);
                                }


                            }

                            @Override
                            public void onFailure(String result) {
                                Log.e("LOGINRESPONSE",result+">>>>>>>>>");
                                Toast.makeText(LogInActivity.this, "Enter valid email or password", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else{
                        Toast.makeText(LogInActivity.this, "Check your internet connection", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });

        // This block must stay after setOnClickListener, because performClick only runs a listener
        // that is already attached. Here it starts the full login with the stored email and
        // password, and if those stored values are empty the validation toasts show instead.
        if (!sharedPreference.read("ABBBCOnlineUserId","").equals("")){
            edtEmailAddress.setText(sharedPreference.read("USEREMAIL",""));
            edtPassword.setText(sharedPreference.read("USERPASSWORD",""));
            rlLogIn.performClick();
        }

    }
}
