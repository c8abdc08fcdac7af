/*
 * Gives re-send limits by message type; any other type, such as 997, gets 5.
 */
package com.sydevio.weichat.db.dao;

public class ChatMessageDao {

    /** Re-sends allowed: none for pictures (996) and videos (995). */
    public static int getResendCount(int type) {
        return type == 996 || type == 995 ? 0 : 5;
    }
}
