/*
 * Enqueues a GET of the URL plus query parameters on one shared okhttp client.
 */
package com.xuan.xuanhttplibrary.okhttp;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Stand-in for the app's HTTP library, not to be had: a GET on okhttp. */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private Map<String, String> params;

    public static HttpUtils get() {
        return new HttpUtils();
    }

    public HttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public HttpUtils params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpUtils build() {
        return this;
    }

    public void execute(BaseCallback<?> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        params.forEach(builder::addQueryParameter);
        CLIENT.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }
}
