package com.sydevio.weichat.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydevio.weichat.AppConfig;
import com.sydevio.weichat.bean.User;
import com.sydevio.weichat.bean.message.ChatMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logged-in user, the server settings and the chat connection: a TCP socket to the chat server
 * carrying one JSON line per message, the first line naming the user.
 */
public class CoreManager {

    private static final int CONNECT_TRIES = 30;

    public static class SelfStatus {
        public String accessToken;
    }

    private final SharedPreferences preferences;
    private final AppConfig config;
    private final Gson gson = new Gson();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile boolean serviceReady;
    private volatile Socket socket;
    private PrintWriter out;

    public CoreManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        config = new AppConfig(context);
        autoReconnect(context);
    }

    /** Login, outside this program, stores the user as JSON under "self". */
    public User getSelf() {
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

    /** Starts a connection that retries once a second until it is up, then reads until it drops. */
    public synchronized void autoReconnect(Context context) {
        if (serviceReady) return;
        serviceReady = true;
        new Thread(this::connect, "chat").start();
    }

    private void connect() {
        for (int i = 0; i < CONNECT_TRIES && socket == null; i++) {
            try (Socket s = new Socket(config.CHAT_HOST, config.CHAT_PORT)) {
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                JsonObject login = new JsonObject();
                login.addProperty("userId", getSelf().getUserId());
                login.addProperty("access_token", getSelfStatus().accessToken);
                out.println(login);
                socket = s;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                while (in.readLine() != null) {
                    // incoming messages belong to the chat screens, not to this one
                }
            } catch (IOException e) {
                Log.w("CoreManager", "chat connection: " + e);
                if (socket == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
            }
        }
        socket = null;
        serviceReady = false;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    public void sendSmsMessage(String toUserId, ChatMessage message) {
        String line = gson.toJson(message);
        writer.execute(() -> out.println(line));
    }
}
