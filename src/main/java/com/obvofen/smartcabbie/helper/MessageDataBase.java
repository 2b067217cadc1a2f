/*
 * Keeps notifications in one SQLite table with an autoincrement id, and each row is tagged with a
 * user id. open() must run first: it sets the db field that insertNotification, getNotificationDb
 * and updateStatus all use, and db stays null until then. Rows are written as unread, listed per
 * user as a JSON string, and marked read or unread by id.
 */
package com.obvofen.smartcabbie.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications stored on the device, per user. Each has a message, a date (yyyy-MM-dd), a
 * photo name ("" for none) and a status (0 unread, 1 read).
 */
public class MessageDataBase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "messages.db";
    private static final String TABLE = "notification";

    /**
     * Set by open() and used by every query method; close() comes from SQLiteOpenHelper.
     */
    private SQLiteDatabase db;

    public MessageDataBase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is NOT NULL, so an insert with a null user id, message, date or
        // photo fails.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT NOT NULL,"
                + " message TEXT NOT NULL, date TEXT NOT NULL, photo TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MessageDataBase open() {
        db = getWritableDatabase();
        return this;
    }

    /** Stores a new unread notification for the user. */
    public long insertNotification(String userId, String message, String date, String photo) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("message", message);
        values.put("date", date);
        values.put("photo", photo);
        values.put("status", 0);
        // Returns the new row id, or -1 when the insert fails, for example on a null value.
        return db.insert(TABLE, null, values);
    }

    /** The user's notifications, newest first, as a JSON array of {ID, MESSAGE, DATE, PHOTO, STATUS}; "[]" when none. */
    public String getNotificationDb(String userId) {
        JSONArray array = new JSONArray();
        // Dates in yyyy-MM-dd form sort correctly as text. Rows from the same day fall back to id,
        // so the later insert comes first.
        Cursor cursor = db.query(TABLE, new String[] {"id", "message", "date", "photo", "status"},
                "userid = ?", new String[] {userId}, null, null, "date DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                // getString turns the integer id and status into text, so ID and STATUS come out
                // as strings such as "7" and "0".
                row.put("ID", cursor.getString(0));
                row.put("MESSAGE", cursor.getString(1));
                row.put("DATE", cursor.getString(2));
                row.put("PHOTO", cursor.getString(3));
                row.put("STATUS", cursor.getString(4));
                array.put(row);
            }
        } catch (JSONException e) {
            // A JSON error ends the loop, but the rows already added are still returned.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return array.toString();
    }

    /**
     * Takes the id as text, in the same form getNotificationDb gives it. An id that matches no row
     * changes nothing and reports nothing.
     */
    public void updateStatus(String id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update(TABLE, values, "id = ?", new String[] {id});
    }
}
