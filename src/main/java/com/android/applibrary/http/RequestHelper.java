/*
 * Turns a parameter object into Volley requests. The object's public instance fields are read by
 * reflection into string pairs, which become a form body, a JSON object, a query string or
 * multipart text parts. Relative URLs are joined to AppConfig's base URL first. parseUtf8 decodes
 * the response text here and in UploadRequest. init must run before getInstance returns non-null.
 */
package com.android.applibrary.http;

import android.content.Context;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构建请求：请求参数为参数对象的公有字段（不含请求设置；空值及登记为可忽略的空参数不发送），
 * 相对地址以服务器地址设置（base_url）为前缀
 */
public class RequestHelper {
    private static RequestHelper instance;
    private final Context context;

    private RequestHelper(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RequestHelper(context.getApplicationContext());
        }
    }

    public static RequestHelper getInstance() {
        return instance;
    }

    /**
     * 没有协议头的地址以服务器地址为前缀
     */
    public static String resolveUrl(String url) {
        // Null and absolute http or https URLs pass through unchanged; anything else is treated as
        // a path.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = AppConfig.getBaseUrl();
        if (base == null) {
            // With no base configured, the relative path is returned unchanged.
            return url;
        }
        // Exactly one slash ends up at the join: base "a/" with "/b" gives "a/b", base "a" with
        // "b" gives "a/b", and the two mixed cases are concatenated directly.
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    /**
     * 参数对象的公有字段及其值（忽略空值与请求设置）
     */
    public Map<String, String> toParams(BaseRequestParams params) {
        // The LinkedHashMap keeps the order that getFields returns. That order is not guaranteed
        // to match declaration order, so parameter order can differ between runtimes.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        // getFields returns public fields only, including inherited ones, so private fields are
        // never sent.
        for (Field field : params.getClass().getFields()) {
            int mod = field.getModifiers();
            // Static constants and the requestSettings field configure the request and are not
            // parameters.
            if (Modifier.isStatic(mod) || "requestSettings".equals(field.getName())) {
                continue;
            }
            try {
                Object value = field.get(params);
                // Null values are always dropped. An empty value is dropped only when
                // NetworkManager exists and marks the field name as ignorable; otherwise it is
                // sent as the name with an empty value.
                if (value == null || (String.valueOf(value).length() == 0 && NetworkManager.getInstance() != null
                        && NetworkManager.getInstance().isIgnoredParam(field.getName()))) {
                    continue;
                }
                // Every value is flattened with String.valueOf, so an int 5 becomes "5" and any
                // other object becomes its toString text.
                map.put(field.getName(), String.valueOf(value));
            } catch (IllegalAccessException e) {
                // 公有字段可读
            }
        }
        return map;
    }

    /**
     * 参数编码为查询串 a=1&b=2
     */
    public String buildUrl(BaseRequestParams params) {
        // Builds only the query part, with no leading '?' and no base URL. For a=1 and b="x y" the
        // result is a=1&b=x+y, because URLEncoder encodes a space as '+'.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : toParams(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every JVM supports UTF-8, so this branch exists only to satisfy the checked
                // exception.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * 表单提交（POST application/x-www-form-urlencoded）
     */
    public Request<String> createFormRequest(String url, BaseRequestParams params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The map is built once, here; changing the params object afterwards does not change the
        // form that getParams hands to Volley.
        final Map<String, String> form = toParams(params);
        return new Utf8StringRequest(Request.Method.POST, resolveUrl(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
    }

    /**
     * JSON提交（POST application/json）
     */
    public Request<String> createJsonRequest(String url, BaseRequestParams params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Gson serialises a map of strings, so every JSON value is a string: a field holding 5 is
        // sent as "5", not as a number.
        final String json = new Gson().toJson(toParams(params));
        return new Utf8StringRequest(Request.Method.POST, resolveUrl(url), listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return json.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return json.getBytes();
                }
            }
        };
    }

    /**
     * 文件上传
     */
    public UploadRequest createUploadRequest(String url, HashMap<String, byte[]> fileDatas,
            BaseRequestParams params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // fileDatas may be null, in which case UploadRequest sends only the text parts.
        return new UploadRequest(resolveUrl(url), toParams(params), fileDatas, listener, errorListener);
    }

    /**
     * 未声明编码时按UTF-8解析返回数据
     */
    private static class Utf8StringRequest extends StringRequest {
        Utf8StringRequest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return parseUtf8(response);
        }
    }

    /** The answer as text: UTF-8 unless the server names another charset. */
    static Response<String> parseUtf8(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset returns the charset named in the Content-Type header, or UTF-8 when
            // none is named. An unknown name falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache headers are attached so that Volley's cache can store and revalidate the
        // response.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
