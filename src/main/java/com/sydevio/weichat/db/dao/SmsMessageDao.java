/*
 * Singleton that writes contacts, messages and records. It opens the database through
 * MyApplication on every call and binds values by position in the column order DatabaseHelper
 * declares.
 */
package com.sydevio.weichat.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.bean.message.ChatMessage;

public class SmsMessageDao {

    private static final SmsMessageDao INSTANCE = new SmsMessageDao();

    public static SmsMessageDao getInstance() {
        return INSTANCE;
    }

    /**
     * Depends on MyApplication.onCreate having set the static instance; SQLiteOpenHelper hands
     * back the same open database on later calls.
     */
    private static SQLiteDatabase database() {
        return MyApplication.getInstance().getDatabaseHelper().getWritableDatabase();
    }

    public void addContact(ChatMessage message) {
        // The userId key keeps one row per sender, so a second message from the same user replaces
        // the name, phone and time. The message title fills the phone column.
        database().execSQL("INSERT OR REPLACE INTO sms_contact VALUES (?,?,?,?)", new Object[]{
                message.getFromUserId(), message.getFromUserName(), message.getTitle(), message.getTimeSend()});
    }

    public void addMessage(String fromUserId, String toUserId, String content, int type, long timeSend, String phone) {
        database().execSQL("INSERT INTO sms_message VALUES (?,?,?,?,?,?)", new Object[]{
                fromUserId, toUserId, content, type, timeSend, phone});
    }

    public void addRecord(String fromUserId, String toUserId, String content, int type, long timeSend,
                          String title, String filePath, boolean isMySend) {
        // The boolean is bound as 1 or 0, so isMySend holds an integer.
        database().execSQL("INSERT INTO sms_record VALUES (?,?,?,?,?,?,?,?)", new Object[]{
                fromUserId, toUserId, content, type, timeSend, title, filePath, isMySend ? 1 : 0});
    }
}
