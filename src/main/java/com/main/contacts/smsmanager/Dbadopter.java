/*
 * SQLite storage in the database sos_db. sos_tbl holds a name and a numbers text per row. msg_tbl
 * holds message records with body, recipient name and numbers, timestamp, status, message ID and a
 * map field. All access goes through the nested DatabaseHelper. Each of its methods opens a
 * writable database, does one operation and closes it, so no connection is held between calls.
 */
package com.main.contacts.smsmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Dbadopter {

    /**
     * The context is not stored; the outer class itself gives no database access.
     */
    public Dbadopter(Context context) {
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * When an existing database is opened with a version above 1, onUpgrade creates msg_tbl,
         * so installs created at version 1 gain that table.
         */
        public static final int DATABASE_VERSION = 2;
        public static final String DATABASE_NAME = "sos_db";
        public static final String TABLE_NAME = "sos_tbl";
        public static final String TABLE_NAME2 = "msg_tbl";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install gets both tables here. Any exception while creating msg_tbl is
            // swallowed.
            db.execSQL("CREATE TABLE sos_tbl(ID INTEGER PRIMARY KEY, name TEXT, numbers TEXT)");
            try {
                db.execSQL("CREATE TABLE msg_tbl(ID INTEGER PRIMARY KEY, msgbody TEXT, name TEXT, numbers TEXT, datetime TEXT, status TEXT, messageID TEXT, map TEXT)");
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only newVersion is checked, so moving from version 1 to 2 adds msg_tbl.
            if (newVersion > 1) {
                db.execSQL("CREATE TABLE msg_tbl(ID INTEGER PRIMARY KEY, msgbody TEXT, name TEXT, numbers TEXT, datetime TEXT, status TEXT, messageID TEXT, map TEXT)");
            }
        }

        /**
         * Inserts one message row without an ID, so SQLite assigns the next rowid.
         * update_sms_status relies on that ordering to find the latest row for a number.
         */
        public void addMessages(String msgbody, String name, String numbers, String datetime, String status, String msgid, String map) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("msgbody", msgbody);
            contentValues.put("name", name);
            contentValues.put("numbers", numbers);
            contentValues.put("datetime", datetime);
            contentValues.put("status", status);
            contentValues.put("messageID", msgid);
            contentValues.put("map", map);
            db.insert("msg_tbl", null, contentValues);
            Log.d("sdfsdfsdfsd", "fsfsdfsdfsdf");
            db.close();
        }

        // Sets the status of the most recent message sent to the given number
        public void update_sms_status(String mobileno, String status) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            // The subquery picks the highest ID for that number. For example, if rows 3 and 7
            // share a number, only row 7 changes. With no matching row, nothing is updated.
            db.execSQL("UPDATE msg_tbl SET status = ? WHERE ID = (SELECT ID FROM msg_tbl WHERE numbers = ? ORDER BY ID DESC LIMIT 1)", new Object[]{status, mobileno});
            db.close();
        }

        /**
         * The ID is bound as a string argument, so deleting an ID that does not exist changes
         * nothing.
         */
        public void deleteMessage(String ID) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("msg_tbl", "ID=?", new String[]{ID});
            db.close();
        }

        /**
         * Reads every msg_tbl row. Columns are read by position, so the indexes follow the CREATE
         * TABLE order. They are passed to MessageModal rearranged as id, body, datetime, status,
         * messageID, map, numbers, name. An empty table yields an empty list.
         */
        public List<MessageModal> get_SMS_Messages() {
            List<MessageModal> contentModalList = new ArrayList<>();
            contentModalList.clear();
            SQLiteDatabase db = getWritableDatabase();
            Cursor cur = db.rawQuery("SELECT * FROM msg_tbl", null);
            if (cur.moveToFirst()) {
                do {
                    String id = cur.getString(0).toString();
                    String msgbody = cur.getString(1).toString();
                    String name = cur.getString(2).toString();
                    String numbers = cur.getString(3).toString();
                    String datetme = cur.getString(4).toString();
                    String status = cur.getString(5).toString();
                    String messageID = cur.getString(6).toString();
                    String map = cur.getString(7).toString();
                    contentModalList.add(new MessageModal(Integer.parseInt(id), msgbody, datetme, status, messageID, map, numbers, name));
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
            return contentModalList;
        }

        /**
         * Stores title in the name column and description in the numbers column of sos_tbl.
         */
        public void addNotes(String title, String description) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", title);
            contentValues.put("numbers", description);
            db.insert("sos_tbl", null, contentValues);
            db.close();
        }

        /**
         * Builds each NumberDetails from the name, numbers and ID columns, in that argument order.
         * An empty table gives an empty list.
         */
        public List<NumberDetails> getNotes() {
            List<NumberDetails> homeContentModalList = new ArrayList<>();
            homeContentModalList.clear();
            SQLiteDatabase db = getWritableDatabase();
            Cursor cur = db.rawQuery("SELECT *FROM sos_tbl", null);
            if (cur.moveToFirst()) {
                do {
                    String title = cur.getString(1).toString();
                    String description = cur.getString(2);
                    String id = cur.getString(0).toString();
                    homeContentModalList.add(new NumberDetails(title, description, id));
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
            return homeContentModalList;
        }

        public void delete(String ID) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("sos_tbl", "ID=?", new String[]{ID});
            db.close();
        }

        /**
         * Rewrites name and numbers for the sos_tbl row matched by ID. An unknown ID updates
         * nothing.
         */
        public void updateRecord(String name, String numbers, String id) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("numbers", numbers);
            db.update("sos_tbl", values, "ID=?", new String[]{id});
            db.close();
        }

        /**
         * Writes the same columns as updateRecord, using the title and description naming from
         * addNotes.
         */
        public void updateNote(String title, String description, String id) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", title);
            values.put("numbers", description);
            db.update("sos_tbl", values, "ID=?", new String[]{id});
            db.close();
        }
    }
}
