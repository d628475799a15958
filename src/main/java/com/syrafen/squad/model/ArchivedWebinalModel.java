/*
 * Plain mutable holder for one watch-list event: every field starts at Java's default (null, or
 * false for the booleans) and changes only through its setters. It does no parsing or validation,
 * so dates, counts and ids stay as the strings the caller supplies. The list getters and setters
 * pass the same ArrayList objects in and out without copying.
 */
package com.syrafen.squad.model;

import java.util.ArrayList;

/**
 * One event of the user's watch list, as MyWatchListFragment reads it; the Arr lists hold one entry per
 * video of the event.
 */
public class ArchivedWebinalModel {

    private String eventName;
    private String presenterName;
    private String content;
    private String eventDate;
    private String imageUrl;
    private String likeCount;
    private String eventID;
    private String eventType;
    private String eventTypeDescription;
    private String eventItemVideoID;
    private String downloadURL;
    /**
     * Primitive booleans, so an unset flag reads false rather than null.
     */
    private boolean likes;
    private boolean upcomingEvent;
    private boolean viewedVideo;
    /**
     * Nothing here checks that the four per-video lists have matching sizes.
     */
    private ArrayList<String> arrVideoUrl;
    private ArrayList<String> arrTags;
    private ArrayList<String> arrPodcastURL;
    private ArrayList<Boolean> arrWatchBool;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeDescription() {
        return eventTypeDescription;
    }

    public void setEventTypeDescription(String eventTypeDescription) {
        this.eventTypeDescription = eventTypeDescription;
    }

    public String getEventItemVideoID() {
        return eventItemVideoID;
    }

    public void setEventItemVideoID(String eventItemVideoID) {
        this.eventItemVideoID = eventItemVideoID;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public boolean isUpcomingEvent() {
        return upcomingEvent;
    }

    public void setUpcomingEvent(boolean upcomingEvent) {
        this.upcomingEvent = upcomingEvent;
    }

    public void setViewedVideo(boolean viewedVideo) {
        this.viewedVideo = viewedVideo;
    }

    /**
     * Returns the stored list itself, so adding to it changes this model; null if never set.
     */
    public ArrayList<String> getArrVideoUrl() {
        return arrVideoUrl;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes show up here.
     */
    public void setArrVideoUrl(ArrayList<String> arrVideoUrl) {
        this.arrVideoUrl = arrVideoUrl;
    }

    public ArrayList<String> getArrTags() {
        return arrTags;
    }

    public void setArrTags(ArrayList<String> arrTags) {
        this.arrTags = arrTags;
    }

    public ArrayList<String> getArrPodcastURL() {
        return arrPodcastURL;
    }

    public void setArrPodcastURL(ArrayList<String> arrPodcastURL) {
        this.arrPodcastURL = arrPodcastURL;
    }

    /**
     * Boolean objects, so an entry can be null as well as true or false.
     */
    public ArrayList<Boolean> getArrWatchBool() {
        return arrWatchBool;
    }

    public void setArrWatchBool(ArrayList<Boolean> arrWatchBool) {
        this.arrWatchBool = arrWatchBool;
    }
}
