package com.sydevio.weichat.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.bean.message.ChatMessage;

/** The SMS contacts, messages and records of the app's database. */
public class SmsMessageDao {

    private static final SmsMessageDao INSTANCE = new SmsMessageDao();

    public static SmsMessageDao getInstance() {
        return INSTANCE;
    }

    private static SQLiteDatabase database() {
        return MyApplication.getInstance().getDatabaseHelper().getWritableDatabase();
    }

    /** One row per contact: a later message replaces the contact's row. */
    public void addContact(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("userId", message.getFromUserId());
        values.put("nickName", message.getFromUserName());
        values.put("phone", message.getTitle());
        values.put("filePath", message.getFilePath());
        values.put("packetId", message.getPacketId());
        values.put("timeSend", message.getTimeSend());
        database().insertWithOnConflict("sms_contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addMessage(String fromUserId, String toUserId, String content, int type, long timeSend, String phone) {
        ContentValues values = new ContentValues();
        values.put("fromUserId", fromUserId);
        values.put("toUserId", toUserId);
        values.put("content", content);
        values.put("type", type);
        values.put("timeSend", timeSend);
        values.put("phone", phone);
        database().insert("sms_message", null, values);
    }

    public void addRecord(String fromUserId, String toUserId, String content, int type, long timeSend,
                          String title, String filePath, boolean isMySend) {
        ContentValues values = new ContentValues();
        values.put("fromUserId", fromUserId);
        values.put("toUserId", toUserId);
        values.put("content", content);
        values.put("type", type);
        values.put("timeSend", timeSend);
        values.put("title", title);
        values.put("filePath", filePath);
        values.put("isMySend", isMySend);
        database().insert("sms_record", null, values);
    }
}
