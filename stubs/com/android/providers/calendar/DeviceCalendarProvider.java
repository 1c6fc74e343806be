package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's calendar, a host part this machine lacks: a plain content provider for
 * the CalendarContract URIs the calendar worker uses (calendars, events, events/#,
 * instances/when/#/#). It keeps what is inserted in an in-memory SQLite database, so queries and
 * deletes act on it. Instances are the stored events (none recur) overlapping the asked window.
 * Registered under CalendarContract.AUTHORITY by the start and the tests
 * (Robolectric.setupContentProvider).
 */
public class DeviceCalendarProvider extends ContentProvider {

    private static final int CALENDARS = 1, EVENTS = 2, EVENT_ID = 3, INSTANCES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                        + " calendar_displayName TEXT, ownerAccount TEXT)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                        + " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                return db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
            case EVENTS:
                return db.query("Events", projection, selection, selectionArgs, null, null, sortOrder);
            case INSTANCES:
                // Window bounds first, then the caller's own selection values.
                List<String> args = new ArrayList<>(Arrays.asList(uri.getPathSegments().get(3), uri.getPathSegments().get(2)));
                if (selectionArgs != null) {
                    args.addAll(Arrays.asList(selectionArgs));
                }
                return db.query("(SELECT _id AS event_id, calendar_id, title, description, dtstart AS begin, dtend AS end FROM Events)",
                        projection, "begin <= ? AND end >= ?" + (selection == null ? "" : " AND (" + selection + ")"),
                        args.toArray(new String[0]), null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != CALENDARS && match != EVENTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert(match == CALENDARS ? "Calendars" : "Events", null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != EVENT_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return helper.getWritableDatabase().delete("Events", "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Android's calendar provider accepts updates to events and calendars, but here every
        // update throws.
        throw new UnsupportedOperationException("The calendar worker updates no rows");
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, whereas Android's calendar provider reports directory
        // and item types for its URIs.
        return null;
    }
}
