/*
 * Mutable record for one analytics event as it is written to and read back from the fail_event
 * table by EventDatabase. Every field is a public String with a matching getter and setter, so
 * rows are built field by field. eventParams and uid start empty rather than null, and status
 * starts at "0".
 */
package com.renrafen.lib.statistical.ecs.db;

public class Event {
    public String id;
    public String eventName;
    public String eventTime;
    /**
     * Starts as an empty string, so a row saved without params stores "" instead of null.
     */
    public String eventParams = "";
    public String uid = "";
    public String status = "0"; // "1":上传失败

    public String getEventName() {
        return eventName;
    }

    public String getEventParams() {
        return eventParams;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
