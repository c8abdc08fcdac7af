/*
 * Adds nothing to ChatMessage; UploadHelper and its callback take this subtype.
 */
package com.sydevio.weichat.bean.message;

public class DuanxinChatmessage extends ChatMessage {
}
