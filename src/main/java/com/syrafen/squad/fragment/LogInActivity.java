/*
 * Collects an email address and password and sends them, with Util.KEY, as a JSON POST to the
 * Util.USERLOGON endpoint through GenericAsynTask. A successful reply has its session values saved
 * in SharedPreference, where other screens read back UserID and UserSessionID to build their own
 * requests. It then opens MainActivity and finishes itself. A failed request leaves the user on
 * this screen with a message.
 */
package com.syrafen.squad.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends Activity {

    RelativeLayout rlLogIn;
    EditText edtEmailAddress, edtPassword;
    SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        rlLogIn = findViewById(R.id.rlLogIn);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtPassword = findViewById(R.id.edtPassword);

        sharedPreference = new SharedPreference(LogInActivity.this);

        rlLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is a whole-string regex match, so it is true only for empty text; a
                // field holding just spaces passes this check and is sent as typed.
                if (edtEmailAddress.getText().toString().matches("")) {
                    Toast.makeText(LogInActivity.this, "Enter Email Address", Toast.LENGTH_LONG).show();
                } else if (edtPassword.getText().toString().matches("")) {
                    Toast.makeText(LogInActivity.this, "Enter Password", Toast.LENGTH_LONG).show();
                } else if (Connection.checkConnection(LogInActivity.this)) {
                    JSONObject loginJson = new JSONObject();
                    try {
                        loginJson.put("Key", Util.KEY);
                        loginJson.put("EmailAddress", edtEmailAddress.getText().toString());
                        loginJson.put("Password", edtPassword.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait....", LogInActivity.this, Util.USERLOGON, "POST", loginJson, "", "");
                    genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                        @Override
                        public void onSuccess(String success) {
                            // The response carries the session id, so its body is not logged
                            Log.e("LOGINRESPONSE", "Login response received");
                            try {
                                // getString and getBoolean throw when a key is absent or of the
                                // wrong type. The catch then skips every later write and the
                                // navigation, keeps writes already made, and shows the user no
                                // message.
                                JSONObject jsonObject = new JSONObject(success);
                                String UserSessionId = jsonObject.getString("UserSessionID");
                                String userId = jsonObject.getString("UserID");

                                sharedPreference.write("UserSessionID", "", UserSessionId);
                                sharedPreference.write("UserID", "", userId);


                                // Each flag is stored as the text "TRUE" or "FALSE" rather than a
                                // boolean, e.g. HasLife true in the reply becomes the stored
                                // string "TRUE", so readers of these keys must compare against
                                // those strings.
                                if (jsonObject.getBoolean("HasLife")) {
                                    sharedPreference.write("HasLife", "", "TRUE");
                                } else {
                                    sharedPreference.write("HasLife", "", "FALSE");
                                }

                                if (jsonObject.getBoolean("HasBootyTrial")) {
                                    sharedPreference.write("HasBootyTrial", "", "TRUE");
                                } else {
                                    sharedPreference.write("HasBootyTrial", "", "FALSE");
                                }

                                if (jsonObject.getBoolean("HasAbsTrial")) {
                                    sharedPreference.write("HasAbsTrial", "", "TRUE");
                                } else {
                                    sharedPreference.write("HasAbsTrial", "", "FALSE");
                                }

                                if (jsonObject.getBoolean("HasLifeTrial")) {
                                    sharedPreference.write("HasLifeTrial", "", "TRUE");
                                } else {
                                    sharedPreference.write("HasLifeTrial", "", "FALSE");
                                }

                                Intent intent = new Intent(LogInActivity.this, MainActivity.class);
                                intent.putExtra("FROMLOGIN", "TRUE");
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so
                                // pressing back in MainActivity does not reopen it.
                                LogInActivity.this.finish();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.e("LOGINRESPONSE", error + ">>>>>>>>>");
                            // Whatever error string arrives, the user sees the same credentials
                            // message; the error text goes only to the log.
                            Toast.makeText(LogInActivity.this, "Enter valid email or password", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(LogInActivity.this, "Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
