/*
 * Adds the user's message inbox to the CONNECT hub that HubFragment builds: this class gives the
 * title and two rows, lets the superclass build the view, then appends an inbox layout to its
 * llRows container. The inbox list is filled by a POST through GenericAsynTask whose JSON reply
 * holds a "MessageList" array, parsed with Gson into MessageListModel items for
 * MessageListAdapter. A reply that arrives after the fragment is detached is ignored.
 */
package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrafen.squad.R;
import com.syrafen.squad.adapter.MessageListAdapter;
import com.syrafen.squad.model.MessageListModel;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The CONNECT hub: one row per screen of the section, then the user's message inbox.
 */
public class ConnectFragment extends HubFragment {

    private RecyclerView rvConversations;

    @Override
    protected String getTitle() {
        return "CONNECT";
    }

    @Override
    protected void addRows() {
        // Each row gives a label, target fragment, tag and a FROMPAGE value marking which CONNECT
        // entry opened the target.
        addRow("AshyLive", new UpcomingWebinarsFragment(), "UpcomingWebinars", args("FROMPAGE", "ASHYLIVE_CONNECT"));
        addRow("Video playlists", new PlayListFragment(), "Playlist", args("FROMPAGE", "RAW_CONNECT"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds the hub with its rows first, so the inbox added next sits below
        // them; the layout must contain llRows.
        View vi = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout llRows = (LinearLayout) vi.findViewById(R.id.llRows);
        View inbox = inflater.inflate(R.layout.fragment_connect_inbox, llRows, false);
        llRows.addView(inbox);
        rvConversations = (RecyclerView) inbox.findViewById(R.id.rvConversations);
        rvConversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list does not scroll on its own inside the hub.
        rvConversations.setNestedScrollingEnabled(false);
        getMessageListFromApi();
        return vi;
    }

    /** Reads the user's conversations, the latest first, and lists them. */
    private void getMessageListFromApi() {
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the request still goes with the fields added before the failure.
        try {
            jsonObject.put("userId", sharedPreference.read("UserID", ""));
            jsonObject.put("Key", Util.KEY);
            jsonObject.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), Util.MESSAGELISTAPI, "POST", jsonObject, "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String success) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // A reply without a "MessageList" array throws JSONException, which is caught,
                    // so the list gets no adapter and no message is shown.
                    String list = new JSONObject(success).getJSONArray("MessageList").toString();
                    // The TypeToken carries the generic list type that Gson needs to build
                    // MessageListModel items.
                    ArrayList<MessageListModel> arrMessageListModels = new Gson().fromJson(list,
                            new TypeToken<ArrayList<MessageListModel>>() {
                            }.getType());
                    rvConversations.setAdapter(new MessageListAdapter(getActivity(), arrMessageListModels));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                if (getActivity() != null) {
                    Util.showToast(getActivity(), "Messages could not be loaded.");
                }
            }
        });
    }
}
