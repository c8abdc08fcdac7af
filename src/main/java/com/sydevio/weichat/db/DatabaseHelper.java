/*
 * Creates the four tables of version 1 of weichat.db: contacts keyed by userId, messages, records
 * with an isMySend flag, and video files.
 */
package com.sydevio.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "weichat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns have no declared types, so SQLite keeps whatever is bound. The userId primary
        // key is what lets INSERT OR REPLACE overwrite a contact instead of adding a second row.
        db.execSQL("CREATE TABLE sms_contact (userId PRIMARY KEY, nickName, phone, timeSend)");
        db.execSQL("CREATE TABLE sms_message (fromUserId, toUserId, content, type, timeSend, phone)");
        db.execSQL("CREATE TABLE sms_record (fromUserId, toUserId, content, type, timeSend, title, filePath, isMySend)");
        db.execSQL("CREATE TABLE video_file (ownerId, filePath, fileSize, fileLength, createTime)");
    }

    /**
     * Empty, so a version bump alone leaves existing tables as they are; onCreate runs only for a
     * new database file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
