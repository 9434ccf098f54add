/*
 * Turns HttpCallback's start, finish and failure hooks into overridable methods. Failures reach
 * onError, which forwards only business errors, so other failures pass without notice unless a
 * subclass overrides onError.
 */
package com.pridadex.dorvafen.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpError;

import java.lang.reflect.Type;

/**
 * 接口回调: onRequestStarted/onRequestFinished 包住一次请求; 失败统一交给 onError,
 * 其中服务端业务错误 (返回码非 0) 再交给 onBusinessError, 默认提示服务端的 msg。
 */
public abstract class JsonCallback<T> extends HttpCallback<T> {

    public JsonCallback() {
        super();
    }

    public JsonCallback(Class<T> clazz) {
        super(clazz);
    }

    public JsonCallback(Type type) {
        super(type);
    }

    @Override
    public void onStart() {
        onRequestStarted();
    }

    @Override
    public void onFinish() {
        onRequestFinished();
    }

    public void onRequestStarted() {
    }

    public void onRequestFinished() {
    }

    @Override
    public void onFailure(HttpError error) {
        onError(error);
    }

    public void onError(HttpError error) {
        if (isBusinessError(error)) {
            onBusinessError(error);
        }
    }

    public void onBusinessError(HttpError error) {
        Context context = AppConfig.getContext();
        // The toast needs the app context and a non-empty server message; otherwise a business
        // error shows nothing.
        if (context != null && error != null && !TextUtils.isEmpty(error.getMsg())) {
            Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /** 业务错误: 服务端正常应答但返回码非 0 (不是 HTTP 状态码, 也不是网络错误 -1) */
    public static boolean isBusinessError(HttpError error) {
        if (error == null) {
            return false;
        }
        // Any code other than the I/O error code that lies outside 100–599 counts as business. So
        // 500 is an HTTP status and not a business error, while 1001 is one.
        int code = error.getCode();
        return code != HttpError.IO_ERROR && (code < 100 || code > 599);
    }
}
