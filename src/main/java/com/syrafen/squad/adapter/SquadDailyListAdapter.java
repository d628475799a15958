/*
 * Renders one titled section of daily training sessions for a sectioned RecyclerView.
 * StatelessSection is given a header layout and a row layout, calls getHeaderViewHolder and
 * getItemViewHolder to wrap the inflated views, and then the bind methods fill them. Each row
 * shows the session date as weekday plus ordinal day, a body type and a session type. A tap opens
 * TrainOptionFragment with that session's id, title and date. The context must be a MainActivity,
 * because clicks are forwarded through its loadFragment.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.TrainOptionFragment;
import com.syrafen.squad.model.DailySessionModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SquadDailyListAdapter extends StatelessSection {
    /*this class is for daily session list section*/
    private String[] arrDate = {"Friday 5th","Satuday 6th","Sunday 7th","Monday 8th","November 9th"};
    private String header = "";
    private List<DailySessionModel.DailySessionModelEach> dailySessionModelEach = null;
    private Context context;

    public SquadDailyListAdapter(Context context, String header , List<DailySessionModel.DailySessionModelEach> dailySessionModelEach) {
        // The first layout is for the section header, the second for each session row.
        super(R.layout.adapter_header_daily_list, R.layout.adapter_row_daily_list);
        this.header = header;
        this.context = context;
        this.dailySessionModelEach = dailySessionModelEach;

    }

    @Override
    public int getContentItemsTotal() {
        // Number of session rows in this section; the header is not counted here.
        return dailySessionModelEach.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyItemViewHolder itemHolder = (MyItemViewHolder) holder;
        itemHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "" + prefix turns the id into a String for the bundle, whatever its type.
                bundle.putString("exerciseSessionId", "" + dailySessionModelEach.get(position).getExerciseSessionId());
                bundle.putString("title", "" +  dailySessionModelEach.get(position).getExerciseSessionTitle());
                bundle.putString("SessionDate", dailySessionModelEach.get(position).getDate());
                Fragment fragment = new TrainOptionFragment();
                fragment.setArguments(bundle);
                ((MainActivity) context).loadFragment(fragment, "trainop", null);
            }
        });

        itemHolder.txtDate.setText(changeDateFormat(dailySessionModelEach.get(position).getDate()));
        // Prefers the session's own body type; when that is an empty string, the exercise's body
        // type is shown instead.
        if(!dailySessionModelEach.get(position).getBodyType().equals(""))
            itemHolder.txtLeft.setText(dailySessionModelEach.get(position).getBodyType());
        else
            itemHolder.txtLeft.setText(dailySessionModelEach.get(position).getExerciseBodyType());
        itemHolder.txtRight.setText(dailySessionModelEach.get(position).getExerciseSessionType());
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new MyHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final MyHeaderViewHolder headerHolder = (MyHeaderViewHolder) holder;
        headerHolder.txtHeader.setText(header);
    }

    /**
     * Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss into weekday plus ordinal day. A Friday on
     * the 09th formats as "Friday-09", which splits at the hyphen into "Friday" and "09". parseInt
     * turns "09" into 9, so the result is "Friday 9th". Weekday names come from the device's
     * default locale.
     */
    private String changeDateFormat(String getDateStr) {
        Date getDate = null;
        SimpleDateFormat simpleDateFormatGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormatReq = new SimpleDateFormat("EEEE-dd");
        try {
            getDate = simpleDateFormatGet.parse(getDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] spDate = simpleDateFormatReq.format(getDate).split("-");
        String dayWk = spDate[0];
        String dayNo = spDate[1];
        String dayNoOrdinal = ordinal(Integer.parseInt(dayNo));
        String totalDay = dayWk + " " + dayNoOrdinal;
        return totalDay;
    }

    /**
     * Picks the suffix from the last digit, except that numbers ending in 11 to 13 always take
     * "th". So 21 gives "21st" and 22 gives "22nd", but 12 and 112 give "12th" and "112th".
     */
    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        String s;
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                s = i + "th";
                break;
            default:
                s = i + sufixes[i % 10];

        }
        return s;
    }
    class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtHeader;

        MyHeaderViewHolder(View itemView) {
            super(itemView);

            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDate;
        private final TextView txtLeft;
        private final TextView txtRight;
        private LinearLayout llRoot;

        MyItemViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtLeft = (TextView) itemView.findViewById(R.id.txtLeft);
            txtRight = (TextView) itemView.findViewById(R.id.txtRight);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
        }
    }
}
