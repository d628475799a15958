/*
 * Renders one titled section of daily meals for a sectioned RecyclerView, showing each meal's date
 * as weekday plus ordinal day, along with its name. StatelessSection receives the shared header
 * layout and a meal row layout, creates holders through getHeaderViewHolder and getItemViewHolder,
 * and then calls the bind methods. Tapping a row opens SquadDailyMealDetailFragment with the whole
 * meal object and its date. This requires the context to be a MainActivity.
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
import com.syrafen.squad.fragment.SquadDailyMealDetailFragment;
import com.syrafen.squad.model.response.SquadDailyMeal;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Note Adapter for Daily Meal List
 */
public class SquadDailyMealAdapter extends StatelessSection {
    private Context mContext;
    private String header = "";
    /**
     * The caller's list, held by reference; its size sets the number of rows under the header.
     */
    private List<SquadDailyMeal> squadDailyMealDetails = null;

    public SquadDailyMealAdapter(Context mContext, String header, List<SquadDailyMeal> squadDailyMealDetails) {
        super(R.layout.adapter_header_daily_list, R.layout.adapter_daily_goodness_list);
        this.mContext = mContext;
        this.header = header;
        this.squadDailyMealDetails = squadDailyMealDetails;
    }

    @Override
    public int getContentItemsTotal() {
        return squadDailyMealDetails.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SquadDailyMealItemVH(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SquadDailyMealHeaderVH(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SquadDailyMealItemVH itemHolder = (SquadDailyMealItemVH) holder;
        final SquadDailyMeal currentItem = squadDailyMealDetails.get(position);
        // The meal is stored as the view tag, so the listener reads the meal the view was last
        // bound to. currentItem is the one captured at this bind.
        itemHolder.llRoot.setTag(currentItem);
        itemHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SquadDailyMeal adapterItem = (SquadDailyMeal) v.getTag();
                Bundle bundle = new Bundle();
                // putParcelable needs SquadDailyMeal to be Parcelable; the detail fragment finds
                // the meal under the key SquadDailyMeal.
                bundle.putParcelable("SquadDailyMeal", adapterItem);
                bundle.putString("SquadDailyMealDate",currentItem.getMealDate());
                Fragment fragment = new SquadDailyMealDetailFragment();
                fragment.setArguments(bundle);
                ((MainActivity) mContext).loadFragment(fragment, "SquadDailyMealDetail", null);
            }
        });
        // The date arrives shaped like yyyy-MM-ddTHH:mm:ss and is shown as, for example, "Friday
        // 9th".
        itemHolder.txtDate.setText(changeDateFormat(currentItem.getMealDate()));
        itemHolder.txtMealName.setText(currentItem.getMealName());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final SquadDailyMealHeaderVH headerHolder = (SquadDailyMealHeaderVH) holder;
        headerHolder.txtHeader.setText(header);
    }

    /**
     * Both formats use the default locale, so weekday names follow the device language. Weekday
     * and day number are split at the hyphen of the EEEE-dd output, and parsing the day drops a
     * leading zero ("09" becomes 9) before the ordinal suffix is added.
     */
    private String changeDateFormat(String getDateStr) {
        Date getDate = null;
        SimpleDateFormat simpleDateFormatGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat simpleDateFormatReq = new SimpleDateFormat("EEEE-dd", Locale.getDefault());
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
     * The suffix comes from the table by i % 10, with 11, 12 and 13 (checked via i % 100) forced
     * to "th". So 1 gives "1st", 3 gives "3rd", 13 gives "13th" and 23 gives "23rd".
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

    class SquadDailyMealHeaderVH extends RecyclerView.ViewHolder {
        private final TextView txtHeader;

        public SquadDailyMealHeaderVH(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    class SquadDailyMealItemVH extends RecyclerView.ViewHolder {
        private final TextView txtDate;
        private final TextView txtMealName;
        private LinearLayout llRoot;


        public SquadDailyMealItemVH(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtMealName = (TextView) itemView.findViewById(R.id.txtMealName);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);

        }
    }
}
