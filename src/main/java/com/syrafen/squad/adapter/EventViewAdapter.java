/*
 * Shows a list of events in a RecyclerView and marks the same events as coloured dots on a
 * CompactCalendarView. The dots are added whenever a row view is inflated. Binding fills each
 * row's text, bullet colour and opacity from the event at that position. Tapping a row takes one
 * of two routes. It either opens the event's Facebook URL with an ACTION_VIEW intent, or it POSTs
 * to the event-details endpoint through GenericAsynTask and, on success, replaces the main
 * container with a WebinarPlayFragment built from the parsed response. The list, the
 * SharedPreference wrapper and the speaker-name map are shared across all rows, and the detail
 * route casts the context to MainActivity.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.WebinarPlayFragment;
import com.syrafen.squad.model.Events;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.CalendarDayEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventViewAdapter extends RecyclerView.Adapter<EventViewAdapter.MyViewHolder> {

    /**
     * Held by reference and indexed by adapter position in binding and in click handlers, so it
     * must not shrink while rows that capture an old position can still be tapped.
     */
    List<Events> lstEvents;
    Context context;
    SharedPreference sharedPreference;
    /**
     * The calendar dots are placed at (year, month, day-of-event), with month in
     * java.util.Calendar numbering (January is 0). Only the event's day of month is used, so an
     * event dated the 14th of any month is dotted on the 14th of this year and month.
     */
    int year,month;
    /**
     * Used only to write EVENTTIME into the fragment bundle, in the default time zone and locale,
     * e.g. a date at 6:30 pm becomes "...T18:30:00".
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    CompactCalendarView compactCalendarView;
    private LayoutInflater inflater;
    /**
     * A single Calendar reused for every dot. Calendar.set(year, month, day) leaves the hour,
     * minute and second from when this field was created, so each dot's timestamp carries that
     * time of day.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * dateFormat prints the weekday name and a two-digit day, such as "Monday 05". timeForamat
     * prints twelve-hour time with an AM/PM marker, such as "06:30 PM".
     */
    SimpleDateFormat dateFormat,timeForamat;

    /**
     * Maps a presenter name to its id and is refilled from the PRESENTERLIST preference on each
     * detail tap. A repeated name keeps the last id read, and entries from earlier taps stay in
     * the map.
     */
    Map<String, String> mapPresenter;
    /**
     * Compared with "ASHYLIVE_CONNECT" and "ASHYLIVE_LEARN" in the click handler by calling equals
     * on it, so it must be non-null when a row is tapped.
     */
    String FROMPAGE;


    /**
     * Only stores the inputs and builds the helpers. The calendar receives no dots until
     * RecyclerView asks for the first view holder.
     */
    public EventViewAdapter(CompactCalendarView compactCalendarView,List<Events> lstEvents, Context context, int year,int month,String FROMPAGE) {
        this.compactCalendarView=compactCalendarView;
        this.lstEvents = lstEvents;
        this.context = context;
        this.year=year;
        this.month=month;

        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("EEEE dd");
        timeForamat =new SimpleDateFormat("hh:mm a");
        sharedPreference = new SharedPreference(context);
        mapPresenter = new HashMap<String, String>();
        this.FROMPAGE=FROMPAGE;

    }

    /**
     * Inflates one row and, before returning it, pushes every event in the list onto the calendar
     * as a dot, then redraws the calendar. This work repeats for each new holder RecyclerView
     * creates, not once per list.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still lets the layout's own parameters apply.
        View view = inflater.inflate(R.layout.adapter_events, parent, false);

        Log.e("LIST SIZE IN ADAPTER",lstEvents.size()+">>>>>>>>>");

        // For each event, the colour depends on two things: upcoming or past, and the type name.
        // Past events use pale variants, and the AshyLive past colour is an eight-digit ARGB value
        // with partial alpha. Any type name not matched falls back to the Seminar colour. Type
        // names are compared case-sensitively with equals.
        for (int i=0;i<lstEvents.size();i++){

            if(!lstEvents.get(i).isUpcomingEvent()){

                // A fresh Calendar in the default time zone, used only to extract the event's day
                // of month.
                Calendar c= Calendar.getInstance();
                c.setTime(lstEvents.get(i).getDate());
                int eventDay=c.get(Calendar.DAY_OF_MONTH);

                // Overwrites the shared calendar's date with the adapter's year and month, so the
                // event's own month and year are ignored for placement.
                currentCalender.set(year,month,eventDay);

                // past events are marked with faded colours
                if (lstEvents.get(i).getEventTypename().equals("Webinar")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#fde9f6")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("PowerHour")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#e2f5e9")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("Seminar")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#f2fafd")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("Podcast")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#fdf8f0")), false);
                }else if (lstEvents.get(i).getEventTypename().equals("AshyLive")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#80672d90")), false);
                } else {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#f2fafd")), false);
                }

            }
            else{

                // Same placement as the past branch, but with the full-strength colour for each
                // type.
                Calendar c = Calendar.getInstance();
                c.setTime(lstEvents.get(i).getDate());
                int eventDay = c.get(Calendar.DAY_OF_MONTH);

                currentCalender.set(year, month, eventDay);

                if (lstEvents.get(i).getEventTypename().equals("Webinar")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#F427AA")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("PowerHour")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#72CD94")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("Seminar")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#83D3F4")), false);
                } else if (lstEvents.get(i).getEventTypename().equals("Podcast")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#ECBD69")), false);
                }else if (lstEvents.get(i).getEventTypename().equals("AshyLive")) {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#672d90")), false);
                } else {
                    compactCalendarView.addEvent(new CalendarDayEvent(currentCalender.getTimeInMillis(), Color.parseColor("#83D3F4")), false);
                }

            }
        }

        // Forces the calendar to redraw so the dots added above become visible.
        compactCalendarView.invalidate();


        MyViewHolder holder = new MyViewHolder(view);

        return holder;

    }

    /**
     * Fills the row for the event at position and installs a fresh click listener that captures
     * that position. Every bind replaces the listener left on a recycled holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Shown as "Title - Speaker". An empty speaker still leaves the trailing " - ".
        holder.txtEventName.setText(lstEvents.get(position).getEventTitle() + " - " + lstEvents.get(position).getEventSpeaker());
        // Both texts come from the same event date: the weekday and day from dateFormat, and the
        // clock time from timeForamat.
        holder.txtDayName.setText(dateFormat.format(lstEvents.get(position).getDate()));
        holder.txtTime.setText(timeForamat.format(lstEvents.get(position).getDate()));

        // Uses the same type-to-colour scheme as the calendar dots, so a row's bullet matches its
        // dot. Unmatched types get the blue bullet, as Seminar does.
        if (lstEvents.get(position).getEventTypename().equals("Webinar")) {
            holder.imgBullet.setBackgroundResource(R.drawable.circle_pink);
        }else if (lstEvents.get(position).getEventTypename().equals("PowerHour")){
            holder.imgBullet.setBackgroundResource(R.drawable.circle_green);
        }else if (lstEvents.get(position).getEventTypename().equals("Seminar")){
            holder.imgBullet.setBackgroundResource(R.drawable.circle_blue);
        }else if (lstEvents.get(position).getEventTypename().equals("Podcast")){
            holder.imgBullet.setBackgroundResource(R.drawable.circle_yellow);
        }else if (lstEvents.get(position).getEventTypename().equals("AshyLive")){
            holder.imgBullet.setBackgroundResource(R.drawable.circle_violet);
        } else {
            holder.imgBullet.setBackgroundResource(R.drawable.circle_blue);
        }


        // Both branches set the alpha because holders are recycled. Without the reset, a reused
        // holder would keep the faded alpha from a past event.
        if(!lstEvents.get(position).isUpcomingEvent()){
            // past event: mostly transparent (alpha 0.2)
            holder.imgBullet.setAlpha(0.2f);

        } else {
            // upcoming event: fully opaque (alpha 1.0)
            holder.imgBullet.setAlpha(1.0f);
        }


        // The route depends first on FROMPAGE, then on the event type, then on whether a Facebook
        // URL is present.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the two AshyLive pages, every tap opens the event's fbUrl with ACTION_VIEW.
                // The installed-package result only chooses between two branches that build the
                // same intent. A null URL or no activity able to handle it throws, the throw is
                // caught, and the tap does nothing.
                if(FROMPAGE.equals("ASHYLIVE_CONNECT") || FROMPAGE.equals("ASHYLIVE_LEARN")){

                    try {
                        boolean appInstalled = appInstalledOrNot("com.facebook.katana");
                        if (appInstalled) {
                            Uri uri = Uri.parse(lstEvents.get(position).getFbUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);

                        } else {
                            Uri uri = Uri.parse(lstEvents.get(position).getFbUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {

                    // These five type-name strings may open a Facebook URL. Every other type goes
                    // directly to the event-detail request in the outer else.
                    if(lstEvents.get(position).getEventTypename().equals("AshyLive") || lstEvents.get(position).getEventTypename().equals("WeeklyWellness") || lstEvents.get(position).getEventTypename().equals("16") || lstEvents.get(position).getEventTypename().equals("FridayFoodAndNutrition")|| lstEvents.get(position).getEventTypename().equals("17")){

                        // A null or empty fbUrl sends these types down the same detail request
                        // that other types use.
                        if(lstEvents.get(position).getFbUrl()!=null && !lstEvents.get(position).getFbUrl().equals("")) {
                            try {
                                boolean appInstalled = appInstalledOrNot("com.facebook.katana");
                                if (appInstalled) {
                                    Uri uri = Uri.parse(lstEvents.get(position).getFbUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);

                                } else {
                                    Uri uri = Uri.parse(lstEvents.get(position).getFbUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // PRESENTERLIST is expected to be JSON shaped like
                            // {"Events":[{"EventName":...,"EventID":...}]}. A JSONException stops
                            // the loop at the failing entry and keeps the pairs already added to
                            // the map.
                            if (!sharedPreference.read("PRESENTERLIST", "").equals("")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(sharedPreference.read("PRESENTERLIST", ""));
                                    JSONArray arrPresenter = jsonObject.getJSONArray("Events");
                                    for (int i = 0; i < arrPresenter.length(); i++) {
                                        JSONObject innerJson = arrPresenter.getJSONObject(i);

                                        String presenterName = innerJson.getString("EventName");
                                        String presenterId = innerJson.getString("EventID");

                                        mapPresenter.put(presenterName, presenterId);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            String presenterId = "";
                            // The lookup gives null when the speaker's name is not a key in
                            // mapPresenter.
                            if (!lstEvents.get(position).getEventSpeaker().equals("")) {
                                presenterId = mapPresenter.get(lstEvents.get(position).getEventSpeaker());
                            }

                            // Stores the event's epoch milliseconds as a string under
                            // SELECTEDMONTH.
                            sharedPreference.write("SELECTEDMONTH", "", lstEvents.get(position).getDate().getTime() + "");

                            // Request body holds the stored user id, the event item id, Util.KEY
                            // and the stored session id. A missing preference is sent as "".
                            JSONObject requestJson = new JSONObject();
                            try {
                                requestJson.put("UserID", sharedPreference.read("UserID", ""));
                                requestJson.put("EventID", lstEvents.get(position).getEventItemID());
                                requestJson.put("Key", Util.KEY);
                                requestJson.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // With no connection, the user gets a long toast and nothing is
                            // requested.
                            if (Connection.checkConnection(context)) {

                                // The task carries the progress message, the details URL, the POST
                                // method and the JSON body. The listener below receives the raw
                                // response string.
                                GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", context, Util.GETEVENTDETAILSBYID, "POST", requestJson, "", "");
                                genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                                    // Parses the response with getString, getBoolean, getInt and
                                    // getJSONArray, which throw when a field is missing or has the
                                    // wrong type. The catch below then swallows the exception, so
                                    // no fragment is opened.
                                    @Override
                                    public void onSuccess(String success) {

                                        boolean innerLikes = false, innerWatchBool = false;
                                        String innerEventId = "", innerDownloadUrl = "",innerEventType="";
                                        String innerEventName, innerPresenterName, innerEventDesc, innerLikeCount, innerImageUrl;

                                        ArrayList<String> innerVideoUrl = new ArrayList<String>();
                                        ArrayList<String> innerTags = new ArrayList<String>();
                                        ArrayList<String> innerPodcastUrl = new ArrayList<String>();

                                        try {

                                            JSONObject jsonObject = new JSONObject(success);
                                            innerEventName = jsonObject.getString("EventName");
                                            innerPresenterName = jsonObject.getString("PresenterName");
                                            innerEventDesc = jsonObject.getString("Content");
                                            innerImageUrl = jsonObject.getString("ImageUrl");
                                            innerLikes = jsonObject.getBoolean("Likes");
                                            innerLikeCount = jsonObject.getInt("LikeCount") + "";
                                            innerEventId = jsonObject.getInt("EventItemID") + "";
                                            innerEventType = jsonObject.getInt("EventType") + "";

                                            JSONArray arrInnerVideo = jsonObject.getJSONArray("EventItemVideoDetails");
                                            JSONArray arrInnerTags = jsonObject.getJSONArray("Tags");

                                            // For a non-empty video array, every entry adds its
                                            // AppURL and PodcastURL in order, while the watch-list
                                            // flag and download URL always come from the first
                                            // entry. Example: two videos give a VIDEOURL list of
                                            // size 2 and DOWNLOADURL from video 0. An empty array
                                            // gives single-element lists holding "".
                                            if (arrInnerVideo.length() > 0) {

                                                for (int i = 0; i < arrInnerVideo.length(); i++) {
                                                    // One AppURL per video, in response order.
                                                    innerVideoUrl.add(arrInnerVideo.getJSONObject(i).getString("AppURL"));
                                                    innerWatchBool = arrInnerVideo.getJSONObject(0).getBoolean("IsWatchListVideo");
                                                    // value unused; read only to require the field
                                                    arrInnerVideo.getJSONObject(0).getInt("EventItemVideoID");
                                                    innerDownloadUrl = arrInnerVideo.getJSONObject(0).getString("DownloadURL");
                                                    innerPodcastUrl.add(arrInnerVideo.getJSONObject(i).getString("PodcastURL"));


                                                }

                                            } else {
                                                innerVideoUrl.add("");
                                                innerWatchBool = false;
                                                innerDownloadUrl = "";
                                                innerPodcastUrl.add("");
                                            }

                                            // Tags are copied as strings in response order.
                                            for (int i = 0; i < arrInnerTags.length(); i++) {
                                                innerTags.add(arrInnerTags.getString(i));
                                            }

                                            // Most values come from the response, but VIDEOID,
                                            // EVENTTYPE, UPCOMINGWEBINARS and EVENTTIME come from
                                            // the tapped list item.
                                            WebinarPlayFragment webinarPlayFragment = new WebinarPlayFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("EVENTNAME", innerEventName);
                                            bundle.putString("PRESENTERNAME", innerPresenterName);
                                            bundle.putString("EVENTDESCRIPTION", innerEventDesc);
                                            bundle.putString("IMAGEURL", innerImageUrl);
                                            bundle.putStringArrayList("VIDEOURL", innerVideoUrl);
                                            bundle.putStringArrayList("TAGLIST", innerTags);
                                            bundle.putBoolean("LIKES", innerLikes);
                                            bundle.putString("LIKECOUNT", innerLikeCount);
                                            bundle.putString("EVENTID", innerEventId);
                                            bundle.putBoolean("WATCHLIST", innerWatchBool);
                                            bundle.putString("VIDEOID", lstEvents.get(position).getEventItemVideoID());
                                            bundle.putString("DOWNLOADURL", innerDownloadUrl);
                                            bundle.putString("EVENTTYPE", lstEvents.get(position).getEventTypename());
                                            // Only the first podcast URL is passed on, even when
                                            // several videos supplied one.
                                            if (innerPodcastUrl.size() > 0) {
                                                bundle.putString("PODCASTURL", innerPodcastUrl.get(0));
                                            } else {
                                                bundle.putString("PODCASTURL", "");
                                            }
                                            bundle.putBoolean("UPCOMINGWEBINARS", lstEvents.get(position).isUpcomingEvent());
                                            bundle.putString("EVENTTIME",format.format(lstEvents.get(position).getDate()));

                                            // The cast to MainActivity throws ClassCastException
                                            // for any other context. The catch here only handles
                                            // JSONException, so that exception is not caught.
                                            webinarPlayFragment.setArguments(bundle);
                                            ((MainActivity) context).setTargetFragment("UpcomingWebinars");
                                            FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                                            // Slides the new fragment in and replaces whatever is
                                            // in container_body under the tag "Webinarplay".
                                            // commit schedules the change rather than running it
                                            // immediately.
                                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                            fragmentTransaction.replace(R.id.container_body, webinarPlayFragment, "Webinarplay");
                                            fragmentTransaction.commit();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error) {

                                    }

                                });

                            } else {
                                Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
                            }

                        }

                    }else {


                        // All other event types take the detail route directly. The steps from
                        // here on match the branch above: refresh the presenter map, store
                        // SELECTEDMONTH, build the same request, then open WebinarPlayFragment
                        // from the response.
                        if (!sharedPreference.read("PRESENTERLIST", "").equals("")) {

                            try {
                                JSONObject jsonObject = new JSONObject(sharedPreference.read("PRESENTERLIST", ""));
                                JSONArray arrPresenter = jsonObject.getJSONArray("Events");
                                for (int i = 0; i < arrPresenter.length(); i++) {
                                    JSONObject innerJson = arrPresenter.getJSONObject(i);

                                    String presenterName = innerJson.getString("EventName");
                                    String presenterId = innerJson.getString("EventID");

                                    mapPresenter.put(presenterName, presenterId);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Gives null when the speaker's name has no entry in mapPresenter.
                        String presenterId = "";
                        if (!lstEvents.get(position).getEventSpeaker().equals("")) {
                            presenterId = mapPresenter.get(lstEvents.get(position).getEventSpeaker());
                        }

                        // Stores the tapped event's epoch milliseconds as a string under
                        // SELECTEDMONTH.
                        sharedPreference.write("SELECTEDMONTH", "", lstEvents.get(position).getDate().getTime() + "");

                        // Same body as the other branch: user id, event item id, Util.KEY and
                        // session id.
                        JSONObject requestJson = new JSONObject();
                        try {
                            requestJson.put("UserID", sharedPreference.read("UserID", ""));
                            requestJson.put("EventID", lstEvents.get(position).getEventItemID());
                            requestJson.put("Key", Util.KEY);
                            requestJson.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Without a connection only the toast below appears.
                        if (Connection.checkConnection(context)) {

                            GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", context, Util.GETEVENTDETAILSBYID, "POST", requestJson, "", "");
                            genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                                // A missing or mistyped field in the response ends parsing at the
                                // catch, and no fragment is shown.
                                @Override
                                public void onSuccess(String success) {

                                    boolean innerLikes = false, innerWatchBool = false;
                                    String innerEventId = "", innerDownloadUrl = "",innerEventType="";
                                    String innerEventName, innerPresenterName, innerEventDesc, innerLikeCount, innerImageUrl;

                                    ArrayList<String> innerVideoUrl = new ArrayList<String>();
                                    ArrayList<String> innerTags = new ArrayList<String>();
                                    ArrayList<String> innerPodcastUrl = new ArrayList<String>();

                                    try {

                                        JSONObject jsonObject = new JSONObject(success);
                                        innerEventName = jsonObject.getString("EventName");
                                        innerPresenterName = jsonObject.getString("PresenterName");
                                        innerEventDesc = jsonObject.getString("Content");
                                        innerImageUrl = jsonObject.getString("ImageUrl");
                                        innerLikes = jsonObject.getBoolean("Likes");
                                        innerLikeCount = jsonObject.getInt("LikeCount") + "";
                                        innerEventId = jsonObject.getInt("EventItemID") + "";
                                        innerEventType = jsonObject.getInt("EventType") + "";

                                        JSONArray arrInnerVideo = jsonObject.getJSONArray("EventItemVideoDetails");
                                        JSONArray arrInnerTags = jsonObject.getJSONArray("Tags");

                                        // Per-video AppURL and PodcastURL are collected, while the
                                        // watch flag and download URL come from the first video.
                                        // An empty array yields single "" entries.
                                        if (arrInnerVideo.length() > 0) {

                                            for (int i = 0; i < arrInnerVideo.length(); i++) {
                                                innerVideoUrl.add(arrInnerVideo.getJSONObject(i).getString("AppURL"));
                                                innerWatchBool = arrInnerVideo.getJSONObject(0).getBoolean("IsWatchListVideo");
                                                // value unused; read only to require the field
                                                arrInnerVideo.getJSONObject(0).getInt("EventItemVideoID");
                                                innerDownloadUrl = arrInnerVideo.getJSONObject(0).getString("DownloadURL");
                                                innerPodcastUrl.add(arrInnerVideo.getJSONObject(i).getString("PodcastURL"));


                                            }

                                        } else {
                                            innerVideoUrl.add("");
                                            innerWatchBool = false;
                                            innerDownloadUrl = "";
                                            innerPodcastUrl.add("");
                                        }

                                        for (int i = 0; i < arrInnerTags.length(); i++) {
                                            innerTags.add(arrInnerTags.getString(i));
                                        }

                                        WebinarPlayFragment webinarPlayFragment = new WebinarPlayFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("EVENTNAME", innerEventName);
                                        bundle.putString("PRESENTERNAME", innerPresenterName);
                                        bundle.putString("EVENTDESCRIPTION", innerEventDesc);
                                        bundle.putString("IMAGEURL", innerImageUrl);
                                        bundle.putStringArrayList("VIDEOURL", innerVideoUrl);
                                        bundle.putStringArrayList("TAGLIST", innerTags);
                                        bundle.putBoolean("LIKES", innerLikes);
                                        bundle.putString("LIKECOUNT", innerLikeCount);
                                        bundle.putString("EVENTID", innerEventId);
                                        bundle.putBoolean("WATCHLIST", innerWatchBool);
                                        bundle.putString("VIDEOID", lstEvents.get(position).getEventItemVideoID());
                                        bundle.putString("DOWNLOADURL", innerDownloadUrl);
                                        bundle.putString("EVENTTYPE", lstEvents.get(position).getEventTypename());
                                        // PODCASTURL is the first collected podcast URL.
                                        if (innerPodcastUrl.size() > 0) {
                                            bundle.putString("PODCASTURL", innerPodcastUrl.get(0));
                                        } else {
                                            bundle.putString("PODCASTURL", "");
                                        }
                                        bundle.putBoolean("UPCOMINGWEBINARS", lstEvents.get(position).isUpcomingEvent());
                                        bundle.putString("EVENTTIME",format.format(lstEvents.get(position).getDate()));

                                        // Requires context to be a MainActivity. The fragment
                                        // replaces container_body under the tag "Webinarplay".
                                        webinarPlayFragment.setArguments(bundle);
                                        ((MainActivity) context).setTargetFragment("UpcomingWebinars");
                                        FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                        fragmentTransaction.replace(R.id.container_body, webinarPlayFragment, "Webinarplay");
                                        fragmentTransaction.commit();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String error) {

                                }

                            });

                        } else {
                            Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });


    }

    /**
     * The row count follows the shared list, so it changes only when the caller changes that list.
     */
    @Override
    public int getItemCount() {
        return lstEvents.size();
    }

    /**
     * Returns true when the package manager returns info for the given package name, and false
     * when it throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Looks up the row's views once by id from adapter_events so binding does not repeat
     * findViewById. rlMain is the view that receives taps.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtEventName, txtDayName, txtTime;
        ImageView imgBullet;
        RelativeLayout rlMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtDayName = itemView.findViewById(R.id.txtDayName);
            txtTime = itemView.findViewById(R.id.txtTime);
            imgBullet = itemView.findViewById(R.id.imgBullet);
            rlMain = itemView.findViewById(R.id.rlMain);

        }
    }
}
