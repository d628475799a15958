/*
 * Binds watch-list events into rows and reformats the server's date string for display. On a tap
 * it packs the event's fields into a bundle for WebinarPlayFragment and swaps that fragment into
 * the main container. The adapter holds the list, the source page and both date formats, and each
 * row's listener captures its own model.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.WebinarPlayFragment;
import com.syrafen.squad.model.ArchivedWebinalModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * A row per watch-list event (name, presenter, date, image). A tap opens the event in
 * WebinarPlayFragment with the same bundle keys EventViewAdapter uses; fromPage is handed to
 * MainActivity.setTargetFragment so the detail's back returns to the list it came from.
 */
public class ArchivedWebinarAdapter extends RecyclerView.Adapter<ArchivedWebinarAdapter.MyViewHolder> {

    Context context;
    ArrayList<ArchivedWebinalModel> arrayList;
    /**
     * The tag of the list screen that created this adapter, given to MainActivity before the
     * detail opens.
     */
    String fromPage;
    /**
     * Dates are parsed with format and shown with showFormat. A value in the yyyy-MM-dd'T'HH:mm:ss
     * pattern becomes day, short month, year and 12-hour time with AM/PM.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SimpleDateFormat showFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");

    public ArchivedWebinarAdapter(Context context, ArrayList<ArchivedWebinalModel> arrayList, String fromPage) {
        this.context = context;
        this.arrayList = arrayList;
        this.fromPage = fromPage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_watchlist_event, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The model is final, so the click listener built below reads this row's event when
        // tapped.
        final ArchivedWebinalModel model = arrayList.get(position);
        holder.txtEventName.setText(model.getEventName());
        holder.txtPresenterName.setText(model.getPresenterName());
        try {
            // A string that does not match format is shown raw instead, so an unexpected server
            // date still appears rather than a blank.
            holder.txtEventDate.setText(showFormat.format(format.parse(model.getEventDate())));
        } catch (ParseException e) {
            holder.txtEventDate.setText(model.getEventDate());
        }
        // Null and empty URLs are not loaded. For a real URL, the placeholder shows until the
        // download finishes.
        if (model.getImageUrl() != null && !model.getImageUrl().equals("")) {
            Picasso.with(context).load(model.getImageUrl()).placeholder(R.drawable.loading).into(holder.imgEvent);
        }

        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebinarPlayFragment webinarPlayFragment = new WebinarPlayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("EVENTNAME", model.getEventName());
                bundle.putString("PRESENTERNAME", model.getPresenterName());
                bundle.putString("EVENTDESCRIPTION", model.getContent());
                bundle.putString("IMAGEURL", model.getImageUrl());
                bundle.putStringArrayList("VIDEOURL", model.getArrVideoUrl());
                bundle.putStringArrayList("TAGLIST", model.getArrTags());
                bundle.putBoolean("LIKES", model.isLikes());
                bundle.putString("LIKECOUNT", model.getLikeCount());
                bundle.putString("EVENTID", model.getEventID());
                // Only the first entry of the watch list and of the podcast list is passed on, so
                // both lists need at least one element when the row is tapped.
                bundle.putBoolean("WATCHLIST", model.getArrWatchBool().get(0));
                bundle.putString("VIDEOID", model.getEventItemVideoID());
                bundle.putString("DOWNLOADURL", model.getDownloadURL());
                bundle.putString("EVENTTYPE", model.getEventTypeDescription());
                bundle.putString("PODCASTURL", model.getArrPodcastURL().get(0));
                bundle.putBoolean("UPCOMINGWEBINARS", model.isUpcomingEvent());
                bundle.putString("EVENTTIME", model.getEventDate());
                webinarPlayFragment.setArguments(bundle);

                ((MainActivity) context).setTargetFragment(fromPage);
                // Unlike loadFragment, this transaction adds no back-stack entry, so the detail
                // replaces the list outright. Going back relies on the recorded target.
                FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container_body, webinarPlayFragment, "Webinarplay");
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        ImageView imgEvent;
        TextView txtEventName, txtPresenterName, txtEventDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlMain = itemView.findViewById(R.id.rlMain);
            imgEvent = itemView.findViewById(R.id.imgEvent);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtPresenterName = itemView.findViewById(R.id.txtPresenterName);
            txtEventDate = itemView.findViewById(R.id.txtEventDate);
        }
    }
}
