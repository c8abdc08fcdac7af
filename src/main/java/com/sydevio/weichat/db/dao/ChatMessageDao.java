package com.sydevio.weichat.db.dao;

public class ChatMessageDao {

    private static final int TYPE_IMAGE = 996;
    private static final int TYPE_VIDEO = 995;

    /** How often a message may be re-sent: a failed upload of a picture or video is not. */
    public static int getResendCount(int type) {
        return type == TYPE_IMAGE || type == TYPE_VIDEO ? 0 : 5;
    }
}
