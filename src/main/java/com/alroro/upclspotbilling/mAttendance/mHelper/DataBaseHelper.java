/*
 * Stores attendance records locally in an SQLite table, emptable, where each row holds an aid
 * string, an image string and an integer status. Status 1 marks rows still pending, and status 2
 * marks rows that deleteUploadedData removes. Records go in through insertData, are read back by
 * id or as the pending set, have their status changed through updateData, and are purged once set
 * to 2. Every method opens the database itself, closes it in a finally block and catches its own
 * exceptions, returning -1, false or empty values instead of throwing.
 */
package com.alroro.upclspotbilling.mAttendance.mHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alroro.upclspotbilling.mAttendance.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper 
{
    public static final String DATABASE_NAME = "Attendance.db";
    public static final String TABLE_NAME = "emptable";
    public static final String ID = "id";
    public static final String AID = "aid";
    public static final String IMAGE = "image";
    public static final String STATUS = "status";

    public DataBaseHelper(Context context) 
    {
        // Version 2 of Attendance.db; raising this number makes SQLiteOpenHelper call onUpgrade on
        // existing installs.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // AUTOINCREMENT means ids are never reused after a deletion, so an id handed out by
        // insertData keeps pointing at that record or at nothing.
        String create = "create table " + TABLE_NAME +
                " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AID + " TEXT, "
                + IMAGE + " TEXT, "
                + STATUS + " INTEGER"
                + ")";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try 
        {
            // Only the step from 1 to 2 is handled: it drops the old employee_table and creates
            // emptable. Any other version pair leaves the schema unchanged. A failing statement is
            // only printed, so the upgrade still completes and the new version is recorded.
            if (oldVersion == 1 && newVersion == 2) 
            {
                String DROP_STUDENT_DATABASE = "DROP TABLE IF EXISTS " + "employee_table";
                db.execSQL(DROP_STUDENT_DATABASE);

                String create = "create table " + TABLE_NAME +
                        " ("
                        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + AID + " TEXT, "
                        + IMAGE + " TEXT, "
                        + STATUS + " INTEGER"
                        + ")";
                db.execSQL(create);
            }
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public long insertData(String aid, String image, int status) {
        // Stays -1 when an exception occurs, and db.insert itself also returns -1 on failure, so
        // callers need check only for -1.
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(AID, aid);
            contentValues.put(IMAGE, image);
            contentValues.put(STATUS, status);

            // Returns the new row id, which the get and update methods take as their id argument.
            id = db.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            Log.e("UPCL", e.getMessage(), e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    public boolean deleteUploadedData() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes every row whose status is 2, including rows getPendingById marked after a
            // failed read. Returns true only if at least one row was deleted.
            int resultCount = db.delete(TABLE_NAME, STATUS + " = ?", new String[]{String.valueOf(2)});
            return resultCount > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the row with this id whatever its status, or an empty ContentValues if none matches
     * or the read fails. Status is copied as text, so a stored 1 comes back as "1".
     */
    public ContentValues getAllData(Context ctxMain, long id) {
        ContentValues contentValues = new ContentValues();
        String query = "select id, " + AID + ", " + IMAGE + ", " + STATUS + " from " + TABLE_NAME + " WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                contentValues.put("id", cursor.getLong(0));
                contentValues.put(AID, cursor.getString(1));
                contentValues.put(IMAGE, cursor.getString(2));
                contentValues.put(STATUS, cursor.getString(3));
                LogUtil.logText(ctxMain, "Data Fetched : " + id);
            }
        } catch (Exception e) {
            LogUtil.logText(ctxMain, "Error reading data : " + id + " ____" + e.getMessage());
            Log.e("UPCL", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }

    public ContentValues getPendingById(Context ctxMain, long id) {
        ContentValues contentValues = new ContentValues();
        // Matches only status 1, so a row already marked 2, or an unknown id, yields an empty
        // result, the same as a read error.
        String query = "select id, " + AID + ", " + IMAGE + ", " + STATUS + " from emptable WHERE "+STATUS+" = 1 and id = ?";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean readFailed = false;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                contentValues.put("id", cursor.getLong(0));
                contentValues.put(AID, cursor.getString(1));
                contentValues.put(IMAGE, cursor.getString(2));
                contentValues.put(STATUS, cursor.getString(3));
                LogUtil.logText(ctxMain, "Data Fetched : " + id);
            }
        } catch (Exception e) {
            LogUtil.logText(ctxMain, "PD: Error reading data : " + id + " ____" + e.getMessage());
            Log.e("UPCL", e.getMessage(), e);
            readFailed = true;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs after the finally block has closed the database, so updateData opens its own
        // connection. Setting status 2 takes the record out of the pending set and makes it
        // eligible for deleteUploadedData.
        if (readFailed) {
            // A record that could not be read is marked with status 2
            ContentValues contentValuesTime = new ContentValues();
            contentValuesTime.put(STATUS, 2);
            updateData(contentValuesTime, id);
        }
        return contentValues;
    }

    public List<ContentValues> getAllPendingData() {
        List<ContentValues> listAll = new ArrayList<>();
        // Builds one entry per status-1 row holding id, aid and status. The image column is
        // selected but left out of the entries; getPendingById returns it for a single record. An
        // empty table or a read error gives an empty list.
        String query = "select id, " + AID + ", " + IMAGE + ", " + STATUS + " from " + TABLE_NAME + " WHERE " + STATUS + " = 1";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", cursor.getLong(0));
                    contentValues.put(AID, cursor.getString(1));
                    contentValues.put(STATUS, cursor.getString(3));
                    listAll.add(contentValues);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("UPCL", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return listAll;
    }

    /**
     * Returns only the first row the cursor yields. The query has no ORDER BY, so SQLite decides
     * which row that is. An empty table gives an empty ContentValues.
     */
    public ContentValues getAllData() {
        ContentValues contentValues = new ContentValues();
        String query = "select id, " + AID + ", " + IMAGE + ", " + STATUS + " from " + TABLE_NAME;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                contentValues.put("id", cursor.getLong(0));
                contentValues.put(AID, cursor.getString(1));
                contentValues.put(IMAGE, cursor.getString(2));
                contentValues.put(STATUS, cursor.getString(3));
            }
        } catch (Exception e) {
            Log.e("UPCL", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }

    /**
     * timestamp is matched against the id column; SQLite column names ignore case, so ID matches
     * id. Only the columns present in readingData change. Returns true if a row was updated, and
     * false for an unknown id or an error.
     */
    public boolean updateData(ContentValues readingData, long timestamp) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            int resultCount = db.update(TABLE_NAME, readingData, "ID = ?", new String[]{String.valueOf(timestamp)});
            return resultCount > 0;
        } catch (Exception e) {
            Log.e("UPCL", e.getMessage(), e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
