/*
 * Downloads a URL into a folder on OkHttp's background threads and reports progress, success with
 * the saved file, or failure through OnDownloadListener. One lazily created instance shares a
 * single OkHttpClient. The response body is streamed in 2 KB chunks into a file named after the
 * last path segment of the URL, and a percentage is reported after each chunk.
 */
package com.pridadex.dorvafen.upgrade;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil instance;
    private final OkHttpClient client;

    private DownloadUtil() {
        this.client = new OkHttpClient();
    }

    public static DownloadUtil getInstance() {
        // The instance is created on the first call, and later calls reuse it.
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    private String prepareFile(String dirPath) throws IOException {
        File dir = new File(dirPath);
        // mkdirs returns false when the folder already exists; createNewFile then also returns
        // false and leaves the directory alone, so its path is still returned.
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    public void download(final String url, final String dir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // The listener methods are called on an OkHttp background thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported as a failure without any file being
                // written.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // This call sits before the try block, so an IOException here is thrown out of
                // onResponse rather than reported through the listener.
                String savePath = prepareFile(dir);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(savePath, fileNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float arithmetic avoids integer division that would stay at 0 until the
                        // end; for example, 1024 of 4096 bytes gives 0.25 × 100 = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Success is reported only after the whole stream has been written and
                    // flushed; an exception at any point reports failure instead, and the partial
                    // file is left in place.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Each stream is closed in its own try so that a failure closing one does not
                    // skip the other, and errors on close are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @NonNull
    private String fileNameFromUrl(String url) {
        // For ".../app.apk" this gives "app.apk"; a URL with no slash gives the whole string
        // because lastIndexOf returns -1, and any query string is kept in the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

}
