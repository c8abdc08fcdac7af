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
        db.execSQL("CREATE TABLE sms_contact (userId TEXT PRIMARY KEY, nickName TEXT, phone TEXT, timeSend INTEGER)");
        db.execSQL("CREATE TABLE sms_message (fromUserId TEXT, toUserId TEXT, content TEXT, type INTEGER,"
                + " timeSend INTEGER, phone TEXT)");
        db.execSQL("CREATE TABLE sms_record (fromUserId TEXT, toUserId TEXT, content TEXT, type INTEGER,"
                + " timeSend INTEGER, title TEXT, filePath TEXT, isMySend INTEGER)");
        db.execSQL("CREATE TABLE video_file (ownerId TEXT, filePath TEXT, fileSize INTEGER,"
                + " fileLength INTEGER, createTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
