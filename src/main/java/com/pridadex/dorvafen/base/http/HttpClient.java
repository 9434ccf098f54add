/*
 * Runs the app's requests over OkHttp and brings every outcome back to the main thread. startLoad
 * and upload share enqueue: onStart goes to the main thread, OkHttp runs the call on its own
 * threads, the body is read and parsed by HttpCallback.parse there, and deliver posts the Result
 * so that onSuccess or onFailure and then onFinish run on the main looper. download takes its own
 * path and reports progress, bytes or failure to a DownloadListener. URLs and headers are taken
 * from AppConfig each time a request is built.
 */
package com.pridadex.dorvafen.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvafen.base.http.DownloadListener;
import com.dorvafen.base.http.HttpEngine;
import com.dorvafen.base.http.HttpRequest;
import com.google.gson.Gson;
import com.pridadex.dorvafen.base.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client over OkHttp: {@code HttpClient.with(ctx)} starts a request; relative URLs are resolved
 * against AppConfig's base URL; answers reach the callbacks on the main thread.
 */
public class HttpClient implements HttpEngine {

    /**
     * JSON is used for json() requests; TEXT is used for body text sent without json().
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * Created lazily by getEngine and replaced by setTimeout, both under the class lock.
     */
    private static HttpClient engine;

    private final OkHttpClient okHttpClient;
    /**
     * onMain posts work from OkHttp's threads through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient(long timeoutSeconds) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public static RequestBuilder with(Context context) {
        // AppConfig.init runs before the builder exists; resolve and withHeaders later read
        // AppConfig.getInstance().
        AppConfig.init(context);
        return new RequestBuilder(context);
    }

    public static synchronized HttpClient getEngine() {
        if (engine == null) {
            // Default timeout of 30 seconds.
            engine = new HttpClient(30);
        }
        return engine;
    }

    /** Timeout in seconds for connecting, reading and writing of the requests that follow. */
    public static synchronized void setTimeout(long seconds) {
        // Builds a fresh OkHttpClient; calls already enqueued, and callers still holding the old
        // engine, keep the old timeouts.
        engine = new HttpClient(seconds);
    }

    @Override
    public <T> void startLoad(HttpRequest request, final HttpCallback<T> callback) {
        Request okRequest;
        try {
            // For a null or unresolvable URL the callback still gets onStart, then onFailure with
            // IO_ERROR, then onFinish.
            okRequest = toOkRequest(request);
        } catch (IllegalArgumentException e) {
            onMain(callback::onStart);
            deliver(callback, new HttpCallback.Result(null, new HttpError(HttpError.IO_ERROR, e.getMessage())));
            return;
        }
        enqueue(okRequest, callback);
    }

    /** Sends the request and hands the parsed answer, or the IO error, to the callback on the main looper. */
    private <T> void enqueue(Request okRequest, final HttpCallback<T> callback) {
        // Off the main thread this posts before the call is enqueued, so FIFO posting keeps
        // onStart ahead of deliver; on the main thread it runs inline.
        onMain(callback::onStart);
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new HttpCallback.Result(null, new HttpError(HttpError.IO_ERROR, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpCallback.Result result;
                // try-with-resources closes the body on every path.
                try (ResponseBody body = response.body()) {
                    // A missing body is treated as empty text, which parse turns into an
                    // unreadable answer or the reason phrase.
                    String text = body != null ? body.string() : "";
                    // parse runs on OkHttp's thread, so the JSON work stays off the main thread.
                    result = callback.parse(response.code(), response.message(), text);
                } catch (IOException e) {
                    // This also covers a connection that drops while the body is being read.
                    result = new HttpCallback.Result(null, new HttpError(HttpError.IO_ERROR, e.getMessage()));
                }
                deliver(callback, result);
            }
        });
    }

    @Override
    public void download(HttpRequest request, final DownloadListener listener) {
        final Request okRequest;
        try {
            okRequest = toOkRequest(request);
        } catch (IllegalArgumentException e) {
            // A bad URL reports only onDownloadFailed, with no detail.
            onMain(listener::onDownloadFailed);
            return;
        }
        final String dir = request.getDownloadDir();
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body counts as a failure.
                    if (!response.isSuccessful() || body == null) {
                        onMain(listener::onDownloadFailed);
                        return;
                    }
                    // The length is -1 when the server sends none; progress is then never
                    // reported.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    // The whole file is kept in memory, because onDownloadSuccess receives all the
                    // bytes.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    long read = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        read += n;
                        if (total > 0) {
                            // Percent read, computed in long before narrowing, e.g. 4096 of 16384
                            // gives 25; one post follows each read of up to 8192 bytes.
                            final int progress = (int) (read * 100 / total);
                            onMain(() -> listener.onDownloading(progress));
                        }
                    }
                    final byte[] bytes = out.toByteArray();
                    if (!TextUtils.isEmpty(dir)) {
                        // The file is named after the last path segment, e.g. .../files/report.pdf
                        // is saved as dir/report.pdf, overwriting any file of that name.
                        String name = okRequest.url().pathSegments().get(okRequest.url().pathSize() - 1);
                        try (FileOutputStream file = new FileOutputStream(new File(dir, name))) {
                            file.write(bytes);
                        }
                    }
                    // Reached only after the optional file write succeeds; a failed write goes to
                    // the catch below.
                    onMain(() -> listener.onDownloadSuccess(bytes));
                } catch (IOException e) {
                    // Progress may already have been reported before this failure.
                    onMain(listener::onDownloadFailed);
                }
            }
        });
    }

    /** Posts a ready body (e.g. a multipart picture upload) to the url; the answer is read like any other. */
    public <T> void upload(String url, RequestBody body, final HttpCallback<T> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(resolve(url));
        } catch (IllegalArgumentException e) {
            onMain(callback::onStart);
            deliver(callback, new HttpCallback.Result(null, new HttpError(HttpError.IO_ERROR, e.getMessage())));
            return;
        }
        // The headers are added, but the body goes out as given, with its own content type.
        enqueue(withHeaders(builder).post(body).build(), callback);
    }

    private Request toOkRequest(HttpRequest request) {
        HttpUrl url = resolve(request.getUrl());
        Request.Builder builder = withHeaders(new Request.Builder());
        Map<String, Object> params = request.getParams();
        // For GET only the non-null params go into the query; body text is not sent.
        if ("GET".equals(request.getMethod())) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        // Order of choice: explicit body text, then params as JSON, then a form; e.g. json() with
        // param("id", 7) sends {"id":7}.
        if (request.getBody() != null) {
            body = RequestBody.create(request.isJson() ? JSON : TEXT, request.getBody());
        } else if (request.isJson()) {
            body = RequestBody.create(JSON, GSON.toJson(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = form.build();
        }
        // Every method other than GET gets a body, so PUT and DELETE carry their params too.
        return builder.url(url).method(request.getMethod(), body).build();
    }

    /** The operator and the signed-in user's token, sent with every request. */
    private static Request.Builder withHeaders(Request.Builder builder) {
        // Read for each request, so a new token or operator applies to the next call; an empty
        // value sends no header.
        AppConfig config = AppConfig.getInstance();
        if (!TextUtils.isEmpty(config.getOperatorId())) {
            builder.header("operatorId", config.getOperatorId());
        }
        if (!TextUtils.isEmpty(config.getToken())) {
            // The token is sent with a prefix, e.g. token abc gives "DORVAFEN_APP_abc".
            builder.header("Authorization", "DORVAFEN_APP_" + config.getToken());
        }
        return builder;
    }

    /** An absolute URL as it is; a relative one against the base URL setting. */
    static HttpUrl resolve(String url) {
        if (url == null) {
            throw new IllegalArgumentException("no url");
        }
        // HttpUrl.parse returns null for anything that is not a full http or https URL, e.g.
        // "api/user".
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = HttpUrl.get(AppConfig.getInstance().getBaseUrl());
        HttpUrl resolved = base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        return resolved;
    }

    private <T> void deliver(final HttpCallback<T> callback, final HttpCallback.Result result) {
        // Every outcome passes through the main looper, whichever thread produced it.
        onMain(() -> callback.deliver(result));
    }

    private void onMain(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise it posts, so order follows
        // posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
