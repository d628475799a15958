/*
 * Holds an event type's id and name, both as strings.
 */
package com.syrafen.squad.model;

public class EventTypeListModel {

    private String EventTypeId;
    private String EventTypeName;

    /**
     * Returns the name, so code that displays this object through toString, such as a list
     * adapter, shows the name.
     */
    @Override
    public String toString() {
        return getEventTypeName();
    }

    public String getEventTypeId() {
        return EventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        EventTypeId = eventTypeId;
    }

    public String getEventTypeName() {
        return EventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        EventTypeName = eventTypeName;
    }

}
