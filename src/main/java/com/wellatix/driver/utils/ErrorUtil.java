package com.wellatix.driver.utils;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns the Throwable of a failed request into a short Chinese message for the user.
 */
public class ErrorUtil {

    private ErrorUtil() {
    }

    public static String getMessage(Throwable e) {
        if (e == null) {
            return "未知错误";
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            // okhttp reports a whole-call timeout as InterruptedIOException.
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return "数据解析错误";
        }
        return e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
    }
}
