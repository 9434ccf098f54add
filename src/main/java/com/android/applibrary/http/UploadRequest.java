/*
 * Builds a multipart/form-data POST body by hand. Each text parameter becomes a part, each entry
 * of files becomes a JPEG file part, and a closing delimiter ends the body. The response is
 * decoded by RequestHelper.parseUtf8 and handed to the success listener.
 */
package com.android.applibrary.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传请求：文本参数加文件数据
 */
public class UploadRequest extends Request<String> {
    private static final String LINE_END = "\r\n";
    /**
     * A random UUID with its dashes removed is unlikely to appear inside file bytes. It is fixed
     * per instance, so the Content-Type header and the body always name the same boundary.
     */
    private final String boundary = "----UploadBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    private final Response.Listener<String> listener;

    public UploadRequest(String url, Map<String, String> params, Map<String, byte[]> files,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + LINE_END);
                    // The doubled CRLF is the blank line that separates a part's headers from its
                    // content.
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                    write(out, entry.getValue() + LINE_END);
                }
            }
            if (files != null) {
                for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                    write(out, "--" + boundary + LINE_END);
                    // The map key serves as both the field name and the file name, so key "avatar"
                    // is uploaded as avatar.jpg with type image/jpeg, whatever the bytes hold.
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getKey() + ".jpg\"" + LINE_END);
                    write(out, "Content-Type: image/jpeg" + LINE_END + LINE_END);
                    out.write(entry.getValue());
                    write(out, LINE_END);
                }
            }
            // The trailing "--" marks this boundary as the last one in the body.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not fail in practice, but the checked
            // exception from write forces this branch, which returns null instead of a body.
            return null;
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return RequestHelper.parseUtf8(response);
    }

    @Override
    protected void deliverResponse(String response) {
        // listener is not checked for null, so callers must always supply one.
        listener.onResponse(response);
    }
}
