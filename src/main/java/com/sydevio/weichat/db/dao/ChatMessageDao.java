package com.sydevio.weichat.db.dao;

public class ChatMessageDao {

    /** How often a message may be re-sent: a failed upload of a picture (996) or video (995) is not. */
    public static int getResendCount(int type) {
        return type == 996 || type == 995 ? 0 : 5;
    }
}
