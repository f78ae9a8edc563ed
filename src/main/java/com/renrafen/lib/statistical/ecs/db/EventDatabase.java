/*
 * Process-wide access to the SQLite store of events whose upload failed. getInstance lazily builds
 * one object that opens the "ecs_event" database, version 1, through EventDatabaseHelper.
 * saveFailEvent writes an Event into the fail_event table and deleteFailEvent removes one by id.
 * loadFailEvents reads every stored row back as Event objects.
 */
package com.renrafen.lib.statistical.ecs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase {

    public final SQLiteDatabase mDatabase;
    public static EventDatabase instance;

    public EventDatabase(Context context) {
        // The application context is used so the singleton does not hold on to an activity.
        // getWritableDatabase runs the helper's onCreate on first open, which creates the table.
        SQLiteOpenHelper helper = new EventDatabaseHelper(context.getApplicationContext(), "ecs_event", null, 1);
        mDatabase = helper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads calling this for the first time at once build only one database
     * object.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null)
            instance = new EventDatabase(context);
        return instance;
    }

    public List<Event> loadFailEvents() {
        List<Event> list = new ArrayList<>();
        // EVENT_TABLE_NAME equals FAIL_EVENT_TABLE_NAME, so this reads the same rows saveFailEvent
        // writes: all columns, with no filter or order.
        Cursor cursor = mDatabase.query(EventDatabaseHelper.EVENT_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Event bean = new Event();
            bean.setId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
            bean.setEventTime(cursor.getString(cursor.getColumnIndex("event_time")));
            bean.setEventParams(cursor.getString(cursor.getColumnIndex("event_params")));
            bean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            // The table has no status column, so each loaded event is marked "1", the failed
            // state, by hand.
            bean.setStatus("1");
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * A row already stored under this id (a resend that failed again) is kept as it is.
     */
    public void saveFailEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("id", event.getId());
        values.put("event_name", event.getEventName());
        values.put("event_time", event.getEventTime());
        values.put("event_params", event.getEventParams());
        values.put("uid", event.getUid());
        mDatabase.insertWithOnConflict(EventDatabaseHelper.FAIL_EVENT_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFailEvent(String id) {
        // Deleting an id that has no row changes nothing.
        mDatabase.delete(EventDatabaseHelper.FAIL_EVENT_TABLE_NAME, "id = ?", new String[]{id});
    }
}
