/*
 * Turns one HTTP answer into a call on the subclass's hooks. The target type is fixed at
 * construction, either given as a Class or Type or read from the subclass's generic superclass.
 * HttpClient calls parse with the status, reason phrase and body text on OkHttp's callback thread,
 * then posts the returned Result to deliver on the main looper. deliver calls onSuccess or
 * onFailure, then onFinish.
 */
package com.pridadex.dorvafen.base.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Answer of a request, delivered on the main thread: onStart(), then onSuccess(data) or onFailure(error), then
 * onFinish(). The server's envelope {"code", "msg", "data"} is read here: code 0 gives data parsed to T (T being
 * BaseResponse gives the whole envelope), another code gives HttpError(code, msg).
 */
public abstract class HttpCallback<T> {

    private static final Gson GSON = new Gson();

    /**
     * Gson parses into this type; when it is Object.class, Gson yields maps, lists, strings,
     * doubles or booleans.
     */
    private final Type type;

    public HttpCallback() {
        // Finds T only when called through a subclass that binds it, e.g. new HttpCallback<User>()
        // {}; otherwise it falls back to Object.class.
        this.type = findType(getClass());
    }

    public HttpCallback(Class<T> clazz) {
        this.type = clazz;
    }

    public HttpCallback(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void onStart() {
    }

    public abstract void onSuccess(T data);

    public void onFailure(HttpError error) {
    }

    public void onFinish() {
    }

    /** The answer parsed: data, or the error to hand over. */
    static final class Result {
        /**
         * At most one of the two is set; both are null for a success whose data was missing or
         * JSON null.
         */
        final Object data;
        final HttpError error;

        Result(Object data, HttpError error) {
            this.data = data;
            this.error = error;
        }
    }

    /** Reads an answer: HTTP status, its reason phrase and its body (called off the main thread). */
    Result parse(int httpStatus, String reason, String body) {
        // The body is read first so that an error status can still carry the server's own msg.
        JsonObject envelope = null;
        try {
            JsonElement json = new JsonParser().parse(body);
            if (json != null && json.isJsonObject()) {
                envelope = json.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        // Non-2xx: e.g. 500 with {"msg":"down"} gives HttpError(500, "down"), while a body that is
        // not a JSON object gives HttpError(500, reason phrase).
        if (httpStatus < 200 || httpStatus >= 300) {
            String msg = envelope != null && envelope.has("msg") && !envelope.get("msg").isJsonNull()
                    ? envelope.get("msg").getAsString() : reason;
            return new Result(null, new HttpError(httpStatus, msg));
        }
        // A 2xx whose body is not a JSON object with "code" becomes IO_ERROR, with the raw body in
        // the message.
        if (envelope == null || !envelope.has("code")) {
            return new Result(null, new HttpError(HttpError.IO_ERROR, "unreadable answer: " + body));
        }
        try {
            int code = envelope.get("code").getAsInt();
            String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : null;
            // Business failure: e.g. {"code":1001,"msg":"expired"} becomes HttpError(1001,
            // "expired"); msg is null when absent or JSON null.
            if (code != 0) {
                return new Result(null, new HttpError(code, msg));
            }
            // For BaseResponse or a subclass, raw or parameterized, the whole envelope is parsed
            // so the caller sees code, msg and data.
            if (isEnvelopeType(type)) {
                return new Result(GSON.fromJson(envelope, type), null);
            }
            JsonElement data = envelope.get("data");
            // Missing data is still a success, so onSuccess receives null.
            if (data == null || data.isJsonNull()) {
                return new Result(null, null);
            }
            if (type == String.class) {
                // A primitive gives its text ("42" for 42); an object or array gives its JSON
                // text.
                return new Result(data.isJsonPrimitive() ? data.getAsString() : data.toString(), null);
            }
            return new Result(GSON.fromJson(data, type), null);
        } catch (RuntimeException e) {
            // A bad "code" such as "abc", or data of the wrong shape for type, ends here as
            // IO_ERROR.
            return new Result(null, new HttpError(HttpError.IO_ERROR, "unreadable answer: " + e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    void deliver(Result result) {
        // onFinish runs even when a hook throws; the exception still propagates afterwards.
        try {
            if (result.error != null) {
                onFailure(result.error);
            } else {
                // The cast is unchecked; a value of the wrong runtime type fails only where the
                // subclass uses it.
                onSuccess((T) result.data);
            }
        } finally {
            onFinish();
        }
    }

    private static boolean isEnvelopeType(Type type) {
        // Accepts both BaseResponse.class and a parameterized BaseResponse<Foo>.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return raw instanceof Class && BaseResponse.class.isAssignableFrom((Class<?>) raw);
    }

    /** T of an anonymous or named subclass such as {@code new HttpCallback<Foo>() {}}. */
    private static Type findType(Class<?> cls) {
        // Walks up the superclasses and takes the first type argument of each generic superclass,
        // e.g. for class Base<T> extends HttpCallback<T> and new Base<User>() {}, the anonymous
        // class's superclass Base<User> gives User.
        while (cls != null && cls != HttpCallback.class) {
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                // A type variable such as T of an intermediate generic class gives nothing, so the
                // search moves one level up.
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }
}
