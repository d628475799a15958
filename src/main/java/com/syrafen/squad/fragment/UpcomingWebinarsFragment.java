/*
 * Shows a month calendar of upcoming webinars with a list of that month's events beneath it. When
 * the view is created, it posts the saved session and user IDs to the upcoming-webinars endpoint.
 * It parses the JSON reply, groups every event into bookings by year and 1-based month, and fills
 * the list for the device's current month. Scrolling the calendar swaps the list to the newly
 * shown month, and tapping a day scrolls the list to the first event on that day. The FROMPAGE
 * argument decides whether only AshyLive-typed events are kept and which screen the back key and
 * the toolbar back button return to.
 */
package com.syrafen.squad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.EventViewAdapter;
import com.syrafen.squad.model.Events;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingWebinarsFragment extends Fragment {
    /**
     * Kept as a field so that day taps can scroll the list by position after an adapter has been
     * set.
     */
    LinearLayoutManager llm;
    RecyclerView bookingsListView;
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private Map<Date, java.util.List<CalendarContract.Events>> innerbookings = new HashMap<>();
    EventViewAdapter eventViewAdapter;
    CompactCalendarView compactCalendarView;
    /**
     * Events grouped as year, then month, then list. The month key is 1-based (Calendar.MONTH plus
     * one), so an event in March, where Calendar.MONTH is 2, is stored under key 3. The two fetch
     * methods fill it and the month-scroll listener reads it.
     */
    private Map<Integer, Map<Integer, java.util.List<Events>>> bookings = new HashMap<>();
    /**
     * The list shown for the month open at start. It is assigned by reference from bookings, so it
     * is the same object as the stored list, not a copy.
     */
    List<Events> lstBookingData = new ArrayList<>();
    /**
     * Copy of the list for the month most recently scrolled to. It is emptied and refilled on
     * every month scroll, and day taps search it first.
     */
    List<Events> lstBookingDataAnother = new ArrayList<>();

    /**
     * Year and 0-based month of the device date when the view was made. After a fetch, they are
     * used with month + 1 to pick the first list to show.
     */
    int year, month;
    SharedPreference sharedPreference;
    Date eveDate;
    /**
     * lstMonthData and yearDataMap are scratch slots that the parse loops reassign for each event,
     * not lasting view state.
     */
    List<Events> lstMonthData;
    Map<Integer, List<Events>> yearDataMap;

    /**
     * Raw StartDate string of the event currently being parsed.
     */
    String eventDate = "";
    /**
     * Parses StartDate strings with a literal T between the date part and the time part. A
     * StartDate in any other shape throws ParseException, and only that event is skipped.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Date-only pattern used to compare an event's day with a tapped day, so the time within the
     * day is ignored.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Caller tag read from the fragment arguments. It stays empty when no FROMPAGE argument is
     * given, which selects the unfiltered fetch and routes back to Home.
     */
    String FROMPAGE = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so layout params that would come from the container are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.fragment_upcomingwebinars, null);

        // FROMPAGE has to be read before the fetch below, because it chooses which fetch runs and
        // it is passed into every adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (getArguments().containsKey("FROMPAGE"))
                FROMPAGE = getArguments().getString("FROMPAGE");
        }

        // Configures the hosting activity's toolbar, so getActivity() must return the activity
        // here.
        funToolBar();
        bookingsListView = (RecyclerView) view.findViewById(R.id.bookings_listview);

        RelativeLayout rlPreviousLeft = (RelativeLayout) view.findViewById(R.id.prev_button);
        RelativeLayout rlNextRight = (RelativeLayout) view.findViewById(R.id.next_button);
        final TextView txtMonthName = (TextView) view.findViewById(R.id.txtMonthName);
        final TextView txtPreviousMonth = (TextView) view.findViewById(R.id.txtPreviousMonth);
        final TextView txtNextMonth = (TextView) view.findViewById(R.id.txtNextMonth);
        sharedPreference = new SharedPreference(getActivity());

        compactCalendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        RelativeLayout rlPrevious = (RelativeLayout) view.findViewById(R.id.rlPrevious);
        RelativeLayout rlNext = (RelativeLayout) view.findViewById(R.id.rlNext);

        // The month is 0-based here, so every lookup into bookings uses month + 1.
        Calendar mcurrentDate = Calendar.getInstance();
        year = mcurrentDate.get(Calendar.YEAR);
        month = mcurrentDate.get(Calendar.MONTH);
        llm = new LinearLayoutManager(getActivity());
        bookingsListView.setLayoutManager(llm);
        compactCalendarView.invalidate();

        // Both ASHYLIVE tags take the filtered fetch. Any other value, including the empty
        // default, takes the unfiltered one.
        if (FROMPAGE.equals("ASHYLIVE_CONNECT")) {
            getUpcomingEventsForAshyLive();
        } else if (FROMPAGE.equals("ASHYLIVE_LEARN")) {
            getUpcomingEventsForAshyLive();
        } else
            getUpcomingEvents();

        // The centre label uses the full month name and the neighbours use short names.
        // Calendar.add rolls over the year, so a January view labels its neighbours Feb and Dec.
        txtMonthName.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        Calendar cm = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
        cm.add(Calendar.MONTH, 1);
        txtNextMonth.setText(dateFormat.format(cm.getTime()));

        Calendar calendarA = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
        calendarA.add(Calendar.MONTH, -1);
        txtPreviousMonth.setText(dateFormat.format(calendarA.getTime()));

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // Finds the index of the first event on the tapped day and scrolls that row near
                // the top of the list. When no event matches, eventpos stays 0 and the list
                // returns to its first row.
                String dateClick = dayFormat.format(dateClicked);
                int eventpos = 0;
                // The scrolled-month list is used when it has items. While it is empty, the search
                // falls back to lstBookingData, the list loaded for the month open at start.
                if (lstBookingDataAnother.size() > 0) {
                    for (int i = 0; i < lstBookingDataAnother.size(); i++) {
                        Events events = lstBookingDataAnother.get(i);
                        String eventdates = dayFormat.format(events.getDate());
                        if (eventdates.equals(dateClick)) {
                            eventpos = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < lstBookingData.size(); i++) {
                        Events events = lstBookingData.get(i);
                        String eventdates = dayFormat.format(events.getDate());
                        if (eventdates.equals(dateClick)) {
                            eventpos = i;
                            Log.e("EVENTPOS>>>>>>>>>>>", eventpos + ">>>>>>>>>>");
                            break;
                        }
                    }
                }
                Log.e("EVENTPOS", eventpos + ">>>>>>>>>>");
                // The offset of 20 is in pixels from the list's start edge.
                llm.scrollToPositionWithOffset(eventpos, 20);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.e("ONMONTHSCROLL", ">>>");
                // Refreshes the three month labels, then rebuilds the list for the new month from
                // bookings.
                txtMonthName.setText(dateFormatForMonth.format(firstDayOfNewMonth));

                Calendar calendarM = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                calendarM.add(Calendar.MONTH, 1);
                txtNextMonth.setText(dateFormat.format(calendarM.getTime()));

                Calendar calendarA = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                calendarA.add(Calendar.MONTH, -1);
                txtPreviousMonth.setText(dateFormat.format(calendarA.getTime()));

                Calendar c = Calendar.getInstance();
                c.setTime(firstDayOfNewMonth);
                // These local year and month shadow the fields, so the fields keep the start month
                // while this handler works with the scrolled one. The month is 0-based, hence the
                // month + 1 key below.
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);

                Log.e("YEAR", c.get(Calendar.YEAR) + ">>>>>>>>>>>>" + firstDayOfNewMonth);
                Log.e("MONTH", month + ">>>>>>>>>>>");

                // Cleared before the refill so that events from the previous month do not carry
                // over.
                lstBookingDataAnother.clear();

                if (bookings.get(year) != null && bookings.get(year).get(month + 1) != null) {

                    // addAll copies the entries into this separate list, so clearing
                    // lstBookingDataAnother later leaves the lists stored in bookings unchanged.
                    lstBookingDataAnother.addAll(bookings.get(year).get(month + 1));

                    Log.e("GETYEAR", bookings.get(year) + ">>>>");
                    Log.e("GETMONTH", bookings.get(year).get(month + 1) + ">>>>");
                    Log.e("LIST SIZE", lstBookingDataAnother.size() + ">>>>>>>>");

                    currentCalender.getTime();

                    if (lstBookingDataAnother != null && lstBookingDataAnother.size() > 0) {
                        // A new adapter is made for each month shown. It receives the calendar
                        // view, the 0-based month and the caller tag.
                        eventViewAdapter = new EventViewAdapter(compactCalendarView, lstBookingDataAnother, getActivity(), year, month, FROMPAGE);
                        bookingsListView.setAdapter(eventViewAdapter);
                    }
                } else {
                    // No events for this month: show an empty list
                    lstBookingDataAnother.clear();
                    eventViewAdapter = new EventViewAdapter(compactCalendarView, lstBookingDataAnother, getActivity(), year, month, FROMPAGE);
                    bookingsListView.setAdapter(eventViewAdapter);
                }

            }
        });

        rlPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the calendar back one month and recomputes the neighbour labels from the
                // view's new first day. The centre label is set only in onMonthScroll.
                compactCalendarView.showPreviousMonth();
                Calendar cm = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                cm.add(Calendar.MONTH, 1);
                txtNextMonth.setText(dateFormat.format(cm.getTime()));

                Calendar calendarA = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                calendarA.add(Calendar.MONTH, -1);
                txtPreviousMonth.setText(dateFormat.format(calendarA.getTime()));
            }
        });

        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the previous-month handler, moving one month forward.
                compactCalendarView.showNextMonth();
                Calendar cm = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                cm.add(Calendar.MONTH, 1);
                txtNextMonth.setText(dateFormat.format(cm.getTime()));

                Calendar calendarA = DateToCalendar(compactCalendarView.getFirstDayOfCurrentMonth());
                calendarA.add(Calendar.MONTH, -1);
                txtPreviousMonth.setText(dateFormat.format(calendarA.getTime()));
            }
        });

        return view;
    }

    private void getUpcomingEvents() {
        // Posts the API key, session ID and user ID and, on success, files every returned event
        // into bookings before showing the current month. Missing preference values are sent as
        // empty strings. Without a connection, only a toast is shown and nothing is requested.
        JSONObject postData = new JSONObject();

        try {
            postData.put("Key", Util.KEY);
            postData.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
            postData.put("UserID", sharedPreference.read("UserID", ""));
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        if (Connection.checkConnection(getActivity())) {
            GenericAsynTask task = new GenericAsynTask("Please wait...", getActivity(), Util.UPCOMINGWEBINARS, "POST", postData, "", "");
            task.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String response) {
                    JSONArray jsonArray, jsonArray1, jsonArrayVideoDetails;
                    JSONObject jsonObject;
                    try {
                        // The reply is an array of groups, each holding an Events array. The
                        // groups are flattened, so events from all groups land in the same
                        // bookings map.
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            jsonArray1 = jsonObject1.getJSONArray("Events");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                jsonObject = jsonArray1.getJSONObject(j);
                                // getJSONArray throws when EventItemVideoDetails is missing, which
                                // ends the rest of the parse through the outer JSONException
                                // catch.
                                jsonArrayVideoDetails = jsonObject.getJSONArray("EventItemVideoDetails");
                                eventDate = jsonObject.getString("StartDate");
                                try {
                                    // eveDate is a field reused on every pass. Each Events object
                                    // keeps its own reference to the Date parsed for it.
                                    eveDate = format.parse(eventDate);
                                    Calendar eventCalendar = DateToCalendar(eveDate);

                                    Log.e("EVEDATE", eveDate.toString() + ">>>>>>");
                                    Log.e("EVEYEAR", eveDate.getYear() + ">>>>>>>>");

                                    // Three cases decide where the event goes. A year not yet in
                                    // bookings gets a new month map and list. A known year with a
                                    // new month gets a new list. A known year and month reuses the
                                    // stored list. All three cases build the same Events object
                                    // from the JSON fields.
                                    if (!bookings.containsKey(eventCalendar.get(Calendar.YEAR))) {
                                        yearDataMap = new HashMap<>();
                                        lstMonthData = new ArrayList<>();
                                        Events events = new Events();
                                        events.setDate(eveDate);
                                        events.setEventTitle(jsonObject.getString("Name"));
                                        events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                        events.setEventTypename(jsonObject.getString("EventTypename"));
                                        events.setEventItemID(jsonObject.getString("EventItemID"));
                                        // getString and getBoolean throw for a missing key, so
                                        // Name, PresenterName, EventTypename, EventItemID and
                                        // IsUpcomingEvent are required, while FbUrl and FbAppUrl
                                        // are optional.
                                        events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                        if (jsonObject.has("FbUrl"))
                                            events.setFbUrl(jsonObject.getString("FbUrl"));
                                        if (jsonObject.has("FbAppUrl"))
                                            events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                        // Only the first video's ID is kept, and an empty details
                                        // array gives an empty ID.
                                        if (jsonArrayVideoDetails.length() > 0)
                                            events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                        else
                                            events.setEventItemVideoID("");
                                        lstMonthData.add(events);
                                    } else {
                                        yearDataMap = bookings.get(eventCalendar.get(Calendar.YEAR));
                                        if (!yearDataMap.containsKey(eventCalendar.get(Calendar.MONTH) + 1)) {
                                            lstMonthData = new ArrayList<>();
                                            Events events = new Events();
                                            events.setDate(eveDate);
                                            events.setEventTitle(jsonObject.getString("Name"));
                                            events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                            events.setEventTypename(jsonObject.getString("EventTypename"));
                                            events.setEventItemID(jsonObject.getString("EventItemID"));
                                            events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                            if (jsonObject.has("FbUrl"))
                                                events.setFbUrl(jsonObject.getString("FbUrl"));
                                            if (jsonObject.has("FbAppUrl"))
                                                events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                            if (jsonArrayVideoDetails.length() > 0)
                                                events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                            else
                                                events.setEventItemVideoID("");
                                            lstMonthData.add(events);
                                        } else {
                                            lstMonthData = yearDataMap.get(eventCalendar.get(Calendar.MONTH) + 1);
                                            Events events = new Events();
                                            events.setDate(eveDate);
                                            events.setEventTitle(jsonObject.getString("Name"));
                                            events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                            events.setEventTypename(jsonObject.getString("EventTypename"));
                                            events.setEventItemID(jsonObject.getString("EventItemID"));
                                            events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                            if (jsonObject.has("FbUrl"))
                                                events.setFbUrl(jsonObject.getString("FbUrl"));
                                            if (jsonObject.has("FbAppUrl"))
                                                events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                            if (jsonArrayVideoDetails.length() > 0)
                                                events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                            else
                                                events.setEventItemVideoID("");
                                            lstMonthData.add(events);
                                        }
                                    }

                                    // Writing back is what stores a newly created map or list; for
                                    // an existing one, it puts the same reference again. Example:
                                    // an event whose Calendar.MONTH is 11 lands under month key 12
                                    // of its year.
                                    yearDataMap.put(eventCalendar.get(Calendar.MONTH) + 1, lstMonthData);
                                    bookings.put(eventCalendar.get(Calendar.YEAR), yearDataMap);
                                } catch (ParseException e) {
                                    // A StartDate that fails to parse skips only this event, and
                                    // the loop carries on with the next one.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Only the device's current month is shown after the fetch. If that month
                        // has no events, no adapter is set and the list stays blank.
                        if (bookings.get(year) != null) {
                            if (bookings.get(year).get(month + 1) != null) {

                                lstBookingData = bookings.get(year).get(month + 1);

                                if (lstBookingData != null && lstBookingData.size() > 0) {
                                    eventViewAdapter = new EventViewAdapter(compactCalendarView, lstBookingData, getActivity(), year, month, FROMPAGE);
                                    bookingsListView.setAdapter(eventViewAdapter);
                                    eventViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A JSONException anywhere stops the parse. Events filed before it stay in
                        // bookings, but the list is not filled.
                        e.printStackTrace();
                    }
                }

                // A failure is ignored, and the list stays as it was.
                @Override
                public void onFailure(String response) {

                }
            });
        } else
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
    }

    private void getUpcomingEventsForAshyLive() {
        // Sends the same request and parses the reply the same way as getUpcomingEvents. Events
        // whose EventTypename is not exactly AshyLive (a case-sensitive comparison) are skipped
        // before their dates are parsed, so bookings holds only AshyLive events.
        JSONObject postData = new JSONObject();

        try {
            postData.put("Key", Util.KEY);
            postData.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
            postData.put("UserID", sharedPreference.read("UserID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Connection.checkConnection(getActivity())) {
            GenericAsynTask task = new GenericAsynTask("Please wait...", getActivity(), Util.UPCOMINGWEBINARS, "POST", postData, "", "");
            task.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String response) {
                    JSONArray jsonArray, jsonArray1, jsonArrayVideoDetails;
                    JSONObject jsonObject;
                    try {
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            jsonArray1 = jsonObject1.getJSONArray("Events");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                jsonObject = jsonArray1.getJSONObject(j);
                                jsonArrayVideoDetails = jsonObject.getJSONArray("EventItemVideoDetails");
                                eventDate = jsonObject.getString("StartDate");
                                // Read outside the ParseException try, so a missing EventTypename
                                // throws JSONException and ends the whole parse.
                                String eventTypeName = jsonObject.getString("EventTypename");
                                boolean ashylive = eventTypeName.equals("AshyLive");

                                try {
                                    // Events that do not match are dropped without touching
                                    // bookings or the scratch fields.
                                    if (ashylive) {
                                        eveDate = format.parse(eventDate);
                                        Calendar eventCalendar = DateToCalendar(eveDate);

                                        Log.e("EVEDATE", eveDate.toString() + ">>>>>>");
                                        Log.e("EVEYEAR", eveDate.getYear() + ">>>>>>>>");

                                        if (!bookings.containsKey(eventCalendar.get(Calendar.YEAR))) {
                                            yearDataMap = new HashMap<>();
                                            lstMonthData = new ArrayList<>();
                                            Events events = new Events();
                                            events.setDate(eveDate);
                                            events.setEventTitle(jsonObject.getString("Name"));
                                            events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                            events.setEventTypename(jsonObject.getString("EventTypename"));
                                            events.setEventItemID(jsonObject.getString("EventItemID"));
                                            events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                            if (jsonObject.has("FbUrl"))
                                                events.setFbUrl(jsonObject.getString("FbUrl"));
                                            if (jsonObject.has("FbAppUrl"))
                                                events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                            if (jsonArrayVideoDetails.length() > 0)
                                                events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                            else
                                                events.setEventItemVideoID("");
                                            lstMonthData.add(events);
                                        } else {
                                            yearDataMap = bookings.get(eventCalendar.get(Calendar.YEAR));
                                            if (!yearDataMap.containsKey(eventCalendar.get(Calendar.MONTH) + 1)) {
                                                lstMonthData = new ArrayList<>();
                                                Events events = new Events();
                                                events.setDate(eveDate);
                                                events.setEventTitle(jsonObject.getString("Name"));
                                                events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                                events.setEventTypename(jsonObject.getString("EventTypename"));
                                                events.setEventItemID(jsonObject.getString("EventItemID"));
                                                events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                                if (jsonObject.has("FbUrl"))
                                                    events.setFbUrl(jsonObject.getString("FbUrl"));
                                                if (jsonObject.has("FbAppUrl"))
                                                    events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                                if (jsonArrayVideoDetails.length() > 0)
                                                    events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                                else
                                                    events.setEventItemVideoID("");
                                                lstMonthData.add(events);
                                            } else {
                                                lstMonthData = yearDataMap.get(eventCalendar.get(Calendar.MONTH) + 1);
                                                Events events = new Events();
                                                events.setDate(eveDate);
                                                events.setEventTitle(jsonObject.getString("Name"));
                                                events.setEventSpeaker(jsonObject.getString("PresenterName"));
                                                events.setEventTypename(jsonObject.getString("EventTypename"));
                                                events.setEventItemID(jsonObject.getString("EventItemID"));
                                                events.setUpcomingEvent(jsonObject.getBoolean("IsUpcomingEvent"));
                                                if (jsonObject.has("FbUrl"))
                                                    events.setFbUrl(jsonObject.getString("FbUrl"));
                                                if (jsonObject.has("FbAppUrl"))
                                                    events.setFbAppUrl(jsonObject.getString("FbAppUrl"));
                                                if (jsonArrayVideoDetails.length() > 0)
                                                    events.setEventItemVideoID(jsonArrayVideoDetails.getJSONObject(0).getString("EventItemVideoID"));
                                                else
                                                    events.setEventItemVideoID("");
                                                lstMonthData.add(events);
                                            }
                                        }

                                        yearDataMap.put(eventCalendar.get(Calendar.MONTH) + 1, lstMonthData);
                                        bookings.put(eventCalendar.get(Calendar.YEAR), yearDataMap);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        // As in the unfiltered fetch, only the current month is displayed, and a
                        // month with no AshyLive events leaves the list empty.
                        if (bookings.get(year) != null) {
                            if (bookings.get(year).get(month + 1) != null) {

                                lstBookingData = bookings.get(year).get(month + 1);

                                if (lstBookingData != null && lstBookingData.size() > 0) {
                                    eventViewAdapter = new EventViewAdapter(compactCalendarView, lstBookingData, getActivity(), year, month, FROMPAGE);
                                    bookingsListView.setAdapter(eventViewAdapter);
                                    eventViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String response) {

                }
            });
        } else
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Wraps a Date in a Calendar using the device's default time zone and locale, so YEAR and
     * MONTH reflect local time. Calling add on the result does not change the source Date.
     */
    public static Calendar DateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    private boolean shouldShow = false;


    @Override
    public void onResume() {

        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events such
        // as back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled and consumed. The key-down and every other
                // key return false and pass on. Each caller tag maps to its screen: LEARN and
                // ASHYLIVE_LEARN go to Learn, ASHYLIVE_CONNECT goes to Connect, and anything else
                // goes to Home.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (FROMPAGE.equals("LEARN"))
                        ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                    else if (FROMPAGE.equals("ASHYLIVE_CONNECT"))
                        ((MainActivity) getActivity()).loadFragment(new ConnectFragment(), "Connect", null);
                    else if (FROMPAGE.equals("ASHYLIVE_LEARN"))
                        ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                    else
                        ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void funToolBar() {
        // Looks the toolbar up in the hosting activity, so the activity's layout must contain
        // R.id.toolbar with all of these child IDs. A missing ID gives null, and the calls below
        // then throw.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameAshyCoin = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        // Hides the notification, filter, header, left back, help and calendar items, leaving the
        // right back button as the only control set visible here.
        frameAshyCoin.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtHeader.setVisibility(View.GONE);

        imgLeftBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        // Sets this screen's toolbar colour. parseColor throws on a malformed colour string.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        // Uses the same caller-tag routing as the back key in onResume, so the on-screen back
        // button and the hardware back key lead to the same screen.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FROMPAGE.equals("LEARN"))
                    ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                else if (FROMPAGE.equals("ASHYLIVE_CONNECT"))
                    ((MainActivity) getActivity()).loadFragment(new ConnectFragment(), "Connect", null);
                else if (FROMPAGE.equals("ASHYLIVE_LEARN"))
                    ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                else
                    ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
            }
        });
    }
}
