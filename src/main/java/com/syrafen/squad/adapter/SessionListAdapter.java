/*
 * Adapts the session search results to rows. Each bind sets the title, builds a one-line summary
 * in details, and sets a click listener. The listener packs the session's id, title, the current
 * timestamp and the source page into arguments for SessionOverviewFragment, which
 * MainActivity.loadFragment shows with a back-stack entry.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.SessionOverviewFragment;
import com.syrafen.squad.model.response.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per session of the session search: its title, and under it the duration, session type,
 * body parts and whether equipment is needed, as far as the server sent them. A tap opens the
 * session's overview for today.
 */
public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.ViewHolder> {
    private Context context;
    private List<Session> lstSession;

    public SessionListAdapter(Context ctx, List<Session> lstSession) {
        context = ctx;
        // A body without a Sessions list shows as an empty list.
        this.lstSession = lstSession != null ? lstSession : new ArrayList<Session>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_session_list, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The session is final, so the listener reads this row's session when tapped.
        final Session session = lstSession.get(position);
        holder.txtSessionName.setText(session.getSessionTitle());
        holder.txtSessionDetails.setText(details(session));
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("exerciseSessionId", String.valueOf(session.getExerciseSessionId()));
                bundle.putString("exerciseId", String.valueOf(session.getExerciseSessionId()));
                bundle.putString("title", session.getSessionTitle());
                // The current time is formatted with Locale.US, so the digits and pattern stay the
                // same whatever the device locale.
                bundle.putString("SessionDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
                bundle.putString("FROMPAGE", "SESSIONLIST");
                SessionOverviewFragment sessionOverviewFragment = new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(bundle);
                ((MainActivity) context).loadFragment(sessionOverviewFragment, "sov", null);
            }
        });
    }

    /**
     * Joins only the fields the server sent. Duration 45, type "HIIT", full body and core flagged,
     * and equipment false give "45 mins | HIIT | Full body, Core | No equipment". A session with
     * none of them gives an empty string.
     */
    private String details(Session session) {
        List<String> parts = new ArrayList<>();
        if (session.getDuration() != null) {
            parts.add(session.getDuration() + " mins");
        }
        if (session.getSessionType() != null) {
            parts.add(session.getSessionType());
        }
        List<String> body = new ArrayList<>();
        // Boolean.TRUE.equals treats a null flag like false, so a missing body part is simply left
        // out.
        if (Boolean.TRUE.equals(session.getFullbody())) body.add("Full body");
        if (Boolean.TRUE.equals(session.getUpperbody())) body.add("Upper body");
        if (Boolean.TRUE.equals(session.getLowerbody())) body.add("Lower body");
        if (Boolean.TRUE.equals(session.getCore())) body.add("Core");
        if (!body.isEmpty()) {
            parts.add(android.text.TextUtils.join(", ", body));
        }
        // A null equipment flag adds nothing, whereas false adds "No equipment".
        if (session.getEquipmentRequired() != null) {
            parts.add(session.getEquipmentRequired() ? "Equipment needed" : "No equipment");
        }
        return android.text.TextUtils.join(" | ", parts);
    }

    @Override
    public int getItemCount() {
        // This never meets a null list, because the constructor replaces null with an empty one.
        return lstSession.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtSessionName, txtSessionDetails;
        public LinearLayout llRoot;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtSessionName = (TextView) itemLayoutView.findViewById(R.id.txtSessionName);
            txtSessionDetails = (TextView) itemLayoutView.findViewById(R.id.txtSessionDetails);
            llRoot = (LinearLayout) itemLayoutView.findViewById(R.id.llRoot);
        }
    }
}
