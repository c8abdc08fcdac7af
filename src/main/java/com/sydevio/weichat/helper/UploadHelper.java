/*
 * Uploads a message's file with OkHttp and reports the outcome on the main thread. The access
 * token and the file name travel as query parameters, and the raw file bytes form the POST body.
 * On a 2xx reply the body becomes the message content and the message is flagged as uploaded
 * before onSuccess runs. Network errors pass the exception text to onFailure, and other status
 * codes pass the body.
 */
package com.sydevio.weichat.helper;

import android.os.Handler;
import android.os.Looper;

import com.sydevio.weichat.MyApplication;
import com.sydevio.weichat.bean.message.DuanxinChatmessage;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadHelper {

    /**
     * One shared client, so all uploads reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface UploadCallback {
        void onSuccess(String textMessage, DuanxinChatmessage message);

        void onFailure(String textMessage, DuanxinChatmessage message);
    }

    public static void uploadFile(String accessToken, String userId, String toUserId,
                                  DuanxinChatmessage message, UploadCallback callback) {
        File file = new File(message.getFilePath());
        // HttpUrl.get throws on a malformed base URL before any request starts.
        HttpUrl url = HttpUrl.get(MyApplication.getInstance().getCoreManager().getConfig().UPLOAD_URL).newBuilder()
                .addQueryParameter("access_token", accessToken).addQueryParameter("name", file.getName()).build();
        // OkHttp calls back on its own threads; posting through this handler lets callbacks touch
        // views.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).post(RequestBody.create(file, null)).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        main.post(() -> callback.onFailure(e.toString(), message));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Read before the branch because string() blocks on network I/O and can
                        // consume the body only once.
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            // Changed on the OkHttp thread before posting, so onSuccess already
                            // sees the new content and the upload flag.
                            message.setContent(body);
                            message.setUpload(true);
                            main.post(() -> callback.onSuccess(body, message));
                        } else {
                            main.post(() -> callback.onFailure(body, message));
                        }
                    }
                });
    }
}
