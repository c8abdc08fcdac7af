package com.sydevio.weichat;

import android.content.Context;

public class AppConfig {

    public final String GETUSERBYPHONE;
    public final String UPLOAD_URL;
    public final String CHAT_HOST;
    public final int CHAT_PORT;

    public AppConfig(Context context) {
        String server = context.getString(R.string.server_url);
        GETUSERBYPHONE = server + "user/getByPhone";
        UPLOAD_URL = server + "upload";
        CHAT_HOST = context.getString(R.string.chat_host);
        CHAT_PORT = context.getResources().getInteger(R.integer.chat_port);
    }
}
