/*
 * Shows a chat thread with one friend: it reads the friend's id and names from the arguments,
 * loads earlier messages from the message details API into a RecyclerView, and posts each typed
 * message to the send API. All messages sit in one list that the adapter reads. Typed messages and
 * messages from a local "bcNewMessage" broadcast are appended to that list in place. A server load
 * instead swaps in a new list and builds a new adapter. The receiver lives from onCreate to
 * onDestroy, but it relies on onCreateView having already created the adapter.
 */
package com.syrafen.squad.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.ConversationAdapter;
import com.syrafen.squad.model.MessageDetailsModel;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends Fragment {

    private RecyclerView rvMessageList;
    private EditText edtMessage;
    private RelativeLayout rlSend;
    /**
     * The list backing the adapter. Appending to it in place needs only notifyDataSetChanged, but
     * giving the field a new list object also needs funInbox, because the old adapter keeps the
     * old list.
     */
    private ArrayList<MessageDetailsModel> arrMessageDetailsModel = new ArrayList<MessageDetailsModel>();
    /**
     * Not set until getMessageDetailsFromApi runs at the end of onCreateView. The send click reads
     * it, so that call has to come first.
     */
    SharedPreference sharedPreference;
    ConversationAdapter conversationAdapter;
    /**
     * Stays 0 when the "frnd" argument is absent. It goes into both the request and the adapter.
     */
    private int frndId = 0;
    private String name = "";
    private String fullName = "";
    private TextView txtTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCastNewMessage, new IntentFilter("bcNewMessage"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each argument is optional. A missing key leaves the field default in place: 0 for the
        // friend id and an empty string for the names.
        if (getArguments() != null) {
            if (getArguments().containsKey("frnd")) {
                frndId = getArguments().getInt("frnd");

            }
            if (getArguments().containsKey("name")) {
                name = getArguments().getString("name");

            }
            if (getArguments().containsKey("fname")) {
                fullName = getArguments().getString("fname");

            }
        }

        View vi = inflater.inflate(R.layout.fragment_meaage_conversation, container, false);

        funToolBar();

        rvMessageList = (RecyclerView) vi.findViewById(R.id.rvMessageList);
        rvMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Builds the first adapter over the still-empty list, so the RecyclerView has an adapter
        // before the server responds. The send click and the broadcast receiver rely on that
        // adapter already existing.
        funInbox();

        edtMessage = (EditText) vi.findViewById(R.id.edtMessage);

        txtTitle = (TextView) vi.findViewById(R.id.txtTitle);

        rlSend = (RelativeLayout) vi.findViewById(R.id.rlSend);
        rlSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank input is ignored, but text made only of spaces is still sent.
                if (!edtMessage.getText().toString().equals("")) {
                    MessageDetailsModel messageDetailsModel = new MessageDetailsModel();

                    messageDetailsModel.setMessageContent(edtMessage.getText().toString());
                    messageDetailsModel.setReceiverName(name);
                    // UserID is stored as a string and parsed here. If nothing is stored, the
                    // empty default makes parseInt throw NumberFormatException.
                    messageDetailsModel.setSenderId(Integer.parseInt(sharedPreference.read("UserID", "")));
                    messageDetailsModel.setReceiverId(frndId);

                    // Display time uses a 12-hour clock with an AM/PM marker. This differs from
                    // the format sendMessageDetailsToServer puts in the request.
                    SimpleDateFormat sendTimeFormat = new SimpleDateFormat("MMM dd yyyy hh:mma");
                    messageDetailsModel.setSendTime(sendTimeFormat.format(new Date()));

                    // The message is shown before the request is made. The failure callback in
                    // sendMessageDetailsToServer is empty, so the message stays on screen even if
                    // the send fails.
                    arrMessageDetailsModel.add(messageDetailsModel);

                    conversationAdapter.notifyDataSetChanged();
                    // For a list of n messages this scrolls to index n - 1, the newest one.
                    rvMessageList.scrollToPosition(arrMessageDetailsModel.size() - 1);
                    edtMessage.setText("");
                    sendMessageDetailsToServer(messageDetailsModel);
                    Log.e("hit", messageDetailsModel.getSendTime() + "?");
                }

            }
        });

        // The full name is preferred. The short name is used only when "fname" was missing or
        // empty.
        if (!fullName.equals("")) {
            txtTitle.setText(fullName);
        } else {
            txtTitle.setText(name);
        }

        getMessageDetailsFromApi();

        return vi;
    }

    /**
     * Posts the user id, friend id, API key and session id, all as strings. On success it replaces
     * the message list with the thread from the server.
     */
    private void getMessageDetailsFromApi() {
        sharedPreference = new SharedPreference(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {


            jsonObject.put("userId", sharedPreference.read("UserID", ""));
            jsonObject.put("friendId", frndId + "");
            jsonObject.put("Key", Util.KEY);
            jsonObject.put("UserSessionID", sharedPreference.read("UserSessionID", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is handed to GenericAsynTask with a progress text and the details URL. The
        // result comes back only through the listener set below.
        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), Util.MESSAGEDETAILSAPI, "POST", jsonObject, "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String success) {
                Log.e("print details-->", success + "?");
                try {
                    JSONObject responseJson = new JSONObject(success);
                    // getJSONArray throws JSONException when "MessageDetail" is missing. The catch
                    // below then only prints the trace, and the screen keeps the old adapter.
                    JSONArray jsonArray = responseJson.getJSONArray("MessageDetail");

                    if (jsonArray != null) {
                        // A new list object is assigned here rather than clearing the old one.
                        // That is why funInbox must build a new adapter afterwards.
                        arrMessageDetailsModel = new ArrayList<MessageDetailsModel>();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject eachObj = jsonArray.getJSONObject(i);
                        MessageDetailsModel messageDetailsModel = new MessageDetailsModel();

                        messageDetailsModel.setMessageContent(eachObj.getString("MessageContent"));
                        messageDetailsModel.setReceiverName(eachObj.getString("ReceiverName"));
                        // The ids are read as ints and the time is kept as the server's string.
                        // The time is not reformatted into the local 12-hour pattern.
                        messageDetailsModel.setSenderId(eachObj.getInt("SenderId"));
                        messageDetailsModel.setReceiverId(eachObj.getInt("ReceiverId"));
                        messageDetailsModel.setSendTime(eachObj.getString("SendTime"));

                        arrMessageDetailsModel.add(messageDetailsModel);
                    }
                    if (arrMessageDetailsModel != null) {
                        // Rebinds the RecyclerView to the new list and scrolls to the last server
                        // message.
                        funInbox();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed load does nothing, so the list keeps whatever is already shown.
            @Override
            public void onFailure(String error) {

            }
        });

    }

    private void sendMessageDetailsToServer(MessageDetailsModel messageDetailsModel) {
        sharedPreference = new SharedPreference(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            // The request time uses a 24-hour clock with seconds, milliseconds and an AM/PM
            // marker. It is taken from a fresh Date, not copied from the display time stored in
            // the model.
            SimpleDateFormat sendTimeFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSSa");

            jsonObject.put("Key", Util.KEY);
            jsonObject.put("UserSessionID", sharedPreference.read("UserSessionID", ""));

            jsonObject.put("senderId", messageDetailsModel.getSenderId());
            jsonObject.put("receiverId", messageDetailsModel.getReceiverId());
            jsonObject.put("content", messageDetailsModel.getMessageContent());
            jsonObject.put("sendTime", sendTimeFormat.format(new Date()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the send time is logged; the request also carries the API key and session id
        Log.e("print date json", jsonObject.optString("sendTime") + "?");
        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), Util.MESSAGESENDAPI, "POST", jsonObject, "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String success) {
                Log.e("print details-->", success + "?");

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Makes a new adapter over the current list and friend id. When the list is empty, the scroll
     * target is -1.
     */
    private void funInbox() {
        conversationAdapter = new ConversationAdapter(getActivity(), arrMessageDetailsModel, frndId);
        rvMessageList.setAdapter(conversationAdapter);
        rvMessageList.scrollToPosition(arrMessageDetailsModel.size() - 1);
    }

    /**
     * Each broadcast adds one message holding only the "msgsend" text. Both ids are 0 and the
     * names and time are empty, so the adapter gets no sender information for it.
     */
    BroadcastReceiver broadCastNewMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = "";
            if (intent != null) {

                // Without a "msgsend" extra, getStringExtra returns null, and null becomes the
                // message content.
                msg = intent.getStringExtra("msgsend");

            }

            MessageDetailsModel messageDetailsModel = new MessageDetailsModel();

            messageDetailsModel.setMessageContent(msg);
            messageDetailsModel.setReceiverName("");
            messageDetailsModel.setSenderId(0);
            messageDetailsModel.setReceiverId(0);
            messageDetailsModel.setSendTime("");

            arrMessageDetailsModel.add(messageDetailsModel);

            // Requires the adapter that onCreateView set up. The receiver is registered from
            // onCreate onward, before any view exists.
            conversationAdapter.notifyDataSetChanged();
            rvMessageList.scrollToPosition(arrMessageDetailsModel.size() - 1);

        }
    };

    private void funToolBar() {
        // Looks up the toolbar in the hosting activity's layout, not in this fragment's view.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        // Sets the filter icon even though the filter view is hidden on the line above.
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);

        // The right-side back icon is the only toolbar control left active. Its cast requires the
        // host activity to be MainActivity.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver stays active across view
        // recreation and stops only when the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCastNewMessage);
    }
}
