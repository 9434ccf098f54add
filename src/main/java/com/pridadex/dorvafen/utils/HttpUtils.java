/*
 * Performs a blocking HTTP GET and returns the response body as text, or null when the URL is
 * malformed, an I/O error occurs or the status is not 200. requestInBackground runs that fetch for
 * the app config URL on a new thread and passes the text, possibly null, to the callback on that
 * same thread, so the callback never runs on the main thread.
 */
package com.pridadex.dorvafen.utils;

import android.text.TextUtils;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.http.ApiUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

    public interface CallBack{

        void call(String str);
    }

    public void requestInBackground(final CallBack callBack){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The config path is resolved against the base URL with URI rules, so a path
                // starting with a slash replaces any path part of the base URL.
                String value = fetchUrlContent(java.net.URI.create(AppConfig.getInstance().getBaseUrl()).resolve(ApiUrls.APP_CONFIG).toString());
                Logger.log("HTTPSSS","value:::"+value);
                callBack.call(value);
            }
        }).start();
    }
    public static String fetchUrlContent(String url) {
        URL serviceUrl = null;
        HttpURLConnection httpConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        String result = null;
        try {
            serviceUrl = new URL(url);
            httpConnection = (HttpURLConnection) serviceUrl.openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("operatorId", SharedPreferencesManager.getInstance().getOperatorId());
            if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getToken())) {
                // The Authorization header is sent only when a token is stored, with the token
                // appended to a fixed prefix; operatorId is always sent.
                httpConnection.setRequestProperty("Authorization", "DORVAFEN_APP_" + SharedPreferencesManager.getInstance().getToken());
            }
            httpConnection.setConnectTimeout(15000);
            httpConnection.setReadTimeout(60000);
            httpConnection.connect();
            // Any status other than 200 leaves result null, exactly as an exception does, so
            // callers cannot tell a server error from a network failure.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = httpConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String content = null;
                StringBuffer response = new StringBuffer();
                while ((content = reader.readLine()) != null) {
                    response.append(content);
                    // Each line gets CRLF appended, so line endings are normalized and the result
                    // ends with CRLF even when the body did not.
                    response.append("\r\n");
                }
                result = response.toString();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader, the stream and the connection are released in that order, and each close
            // error is printed and swallowed so the later cleanup steps still run.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return result;
    }
}
