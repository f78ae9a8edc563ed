/*
 * SQLiteOpenHelper that creates the single fail_event table used by EventDatabase. The table has a
 * TEXT id primary key and text columns for event name, time, params and uid. The schema string is
 * built once in a static block.
 */
package com.renrafen.lib.statistical.ecs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class EventDatabaseHelper extends SQLiteOpenHelper {

    static final String FAIL_EVENT_TABLE_NAME = "fail_event";
    static final String EVENT_TABLE_NAME = FAIL_EVENT_TABLE_NAME;
    public static final String createTableSql;

    public EventDatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    /**
     * Left empty, so a higher version number keeps the old table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    static {
        createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                FAIL_EVENT_TABLE_NAME,
                "id", "event_name", "event_time", "event_params", "uid");
    }
}
