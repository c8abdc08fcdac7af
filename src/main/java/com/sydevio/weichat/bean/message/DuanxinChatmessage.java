package com.sydevio.weichat.bean.message;

/** A message of the SMS screen. */
public class DuanxinChatmessage extends ChatMessage {
}
