/*
 * Central session object. It reads the signed-in user and token from default preferences, holds
 * the AppConfig and keeps a chat socket in a background thread that the constructor starts. That
 * thread logs in with a JSON line of userId and access_token, publishes the socket, then reads
 * until the server closes. sendSmsMessage writes Gson-serialized messages through the same writer.
 * serviceReady marks that a connect thread is running, and isConnected reports whether a socket is
 * published.
 */
package com.sydevio.weichat.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydevio.weichat.AppConfig;
import com.sydevio.weichat.bean.User;
import com.sydevio.weichat.bean.message.ChatMessage;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CoreManager {

    public static class SelfStatus {
        public String accessToken;
    }

    private final SharedPreferences preferences;
    private final AppConfig config;
    private final Gson gson = new Gson();
    private volatile boolean serviceReady;
    private volatile Socket socket;
    private PrintWriter out;

    public CoreManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        config = new AppConfig(context);
        autoReconnect(context);
    }

    public User getSelf() {
        // Parsed on each call, so a changed preference is seen without a restart.
        return gson.fromJson(preferences.getString("self", null), User.class);
    }

    public SelfStatus getSelfStatus() {
        SelfStatus status = new SelfStatus();
        status.accessToken = preferences.getString("accessToken", null);
        return status;
    }

    public AppConfig getConfig() {
        return config;
    }

    public boolean isServiceReady() {
        return serviceReady;
    }

    /** Tries to connect for half a minute, then reads until the connection drops. */
    public synchronized void autoReconnect(Context context) {
        // The flag is set before the thread starts, so a second call returns at once while one is
        // running; it goes back to false only after the loop ends.
        if (serviceReady) return;
        serviceReady = true;
        new Thread(() -> {
            // Up to 30 tries, one second apart (about 30 s). After one session has run, socket is
            // no longer null, so the loop exits instead of retrying.
            for (int i = 0; i < 30 && socket == null; i++) {
                try (Socket s = new Socket(config.CHAT.getHost(), config.CHAT.getPort())) {
                    out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                    JsonObject login = new JsonObject();
                    login.addProperty("userId", getSelf().getUserId());
                    login.addProperty("access_token", getSelfStatus().accessToken);
                    out.println(login);
                    // Published only after the login line is written, so isConnected turns true
                    // once the server has the login.
                    socket = s;
                    // Discards incoming bytes; -1 means the server closed, and leaving the try
                    // block closes the socket.
                    while (s.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        // An interrupt during the pause ends the retries early.
                        break;
                    }
                }
            }
            // Clearing both lets a later autoReconnect start a fresh thread.
            socket = null;
            serviceReady = false;
        }).start();
    }

    public boolean isConnected() {
        // Read once into a local because the connect thread may clear the field between the two
        // checks.
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    public void sendSmsMessage(String toUserId, ChatMessage message) {
        String line = gson.toJson(message);
        // Writes on a new thread to keep socket I/O off the caller's thread; the writer flushes on
        // each println.
        new Thread(() -> out.println(line)).start();
    }
}
