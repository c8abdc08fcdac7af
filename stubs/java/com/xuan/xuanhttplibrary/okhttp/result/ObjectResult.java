package com.xuan.xuanhttplibrary.okhttp.result;

/** Stand-in for the app's HTTP library, not to be had. */
public class ObjectResult<T> {

    private int resultCode;
    private String resultMsg;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getData() {
        return data;
    }
}
