/*
 * Mutable holder for one calendar event: private fields that start as null or false and change
 * only through setters, with no validation. The date is held as a Date object rather than text, so
 * it needs no parsing when read.
 */
package com.syrafen.squad.model;

import java.util.Date;

/**
 * One calendar event as UpcomingWebinarsFragment reads it from the upcoming-webinars list.
 */
public class Events {

    /**
     * getDate returns this same Date object, and Date is mutable, so changing the result changes
     * this event.
     */
    private Date date;
    private String eventTitle;
    private String eventSpeaker;
    private String eventTypename;
    private String eventItemID;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean upcomingEvent;
    private String fbUrl;
    private String fbAppUrl;
    private String eventItemVideoID;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventSpeaker() {
        return eventSpeaker;
    }

    public void setEventSpeaker(String eventSpeaker) {
        this.eventSpeaker = eventSpeaker;
    }

    public String getEventTypename() {
        return eventTypename;
    }

    public void setEventTypename(String eventTypename) {
        this.eventTypename = eventTypename;
    }

    public String getEventItemID() {
        return eventItemID;
    }

    public void setEventItemID(String eventItemID) {
        this.eventItemID = eventItemID;
    }

    public boolean isUpcomingEvent() {
        return upcomingEvent;
    }

    public void setUpcomingEvent(boolean upcomingEvent) {
        this.upcomingEvent = upcomingEvent;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public void setFbAppUrl(String fbAppUrl) {
        this.fbAppUrl = fbAppUrl;
    }

    public String getEventItemVideoID() {
        return eventItemVideoID;
    }

    public void setEventItemVideoID(String eventItemVideoID) {
        this.eventItemVideoID = eventItemVideoID;
    }
}
