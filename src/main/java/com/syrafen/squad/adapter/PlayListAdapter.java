/*
 * Lists song names in a RecyclerView and lets a tap choose which queue entry the playback service
 * plays. The chosen row index is kept as a string in SharedPreference under playposStr/playpos. A
 * tap writes it and calls notifyDataSetChanged. Every bind then compares it with the row's
 * position to pick the highlight colour, and saves the highlighted row's name under
 * playnameStr/playname.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.music.IMediaPlaybackService;
import com.syrafen.squad.R;
import com.syrafen.squad.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    Context context = null;
    List<String> playList = new ArrayList<>();
    IMediaPlaybackService mService = null;
    String playPos;

    public PlayListAdapter(Context context, List<String> playList, IMediaPlaybackService mService) {
        this.context = context;
        this.playList = playList;
        this.mService = mService;
        this.playPos = new SharedPreference(context).read("playposStr", "playpos");
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_playlist, parent, false);
        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlayListViewHolder holder, final int position) {
        holder.tvPlayListName.setText(playList.get(position));
        // The row index is stored as the view id, so the listener can recover it through v.getId()
        // when the row is tapped.
        holder.llPlayList.setId(position);
        holder.llPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If setQueuePosition throws, the preference write and the refresh below are
                    // skipped, so the highlight stays on the old row.
                    mService.setQueuePosition(v.getId());
                    new SharedPreference(context).write("playposStr", "playpos", "" + v.getId());
                    notifyDataSetChanged();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
        // Rows compare as strings: tapping row 3 stores "3", and after the refresh only position 3
        // matches and turns pink. Every other row is set back to white, which recycled views need
        // so they do not keep an old highlight.
        if (new SharedPreference(context).read("playposStr", "playpos").equals("" + position)) {
            new SharedPreference(context).write("playnameStr", "playname", "" + playList.get(position));
            holder.llPlayList.setBackgroundColor(Color.parseColor("#faccea"));
        } else
            holder.llPlayList.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }

    public static class PlayListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llPlayList;
        public TextView tvPlayListName;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            llPlayList = itemView.findViewById(R.id.llPlayList);
            tvPlayListName = itemView.findViewById(R.id.tvPlayListName);
        }
    }
}
