/*
 * Parses each response body with Gson into ObjectResult<dataClass>, posting the result or any
 * error to the main thread.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Stand-in for the app's HTTP library, not to be had: answers on the main thread. */
public abstract class BaseCallback<T> implements Callback {

    private final Class<T> dataClass;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BaseCallback(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        main.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ObjectResult<T> result = new Gson().fromJson(response.body().string(),
                    TypeToken.getParameterized(ObjectResult.class, dataClass).getType());
            main.post(() -> onResponse(result));
        } catch (Exception e) {
            main.post(() -> onError(call, e));
        }
    }
}
