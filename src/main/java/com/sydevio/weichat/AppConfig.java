/*
 * Builds the server endpoints once from string resources. The HTTP base URL gets fixed paths
 * appended, and the chat address is parsed so its host and port can be read.
 */
package com.sydevio.weichat;

import android.content.Context;
import android.net.Uri;

public class AppConfig {

    public final String GETUSERBYPHONE;
    public final String UPLOAD_URL;
    public final Uri CHAT;

    public AppConfig(Context context) {
        String server = context.getString(R.string.server_url);
        GETUSERBYPHONE = server + "user/getByPhone";
        UPLOAD_URL = server + "upload";
        CHAT = Uri.parse(context.getString(R.string.chat_server));
    }
}
