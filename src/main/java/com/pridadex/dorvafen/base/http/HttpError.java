package com.pridadex.dorvafen.base.http;

/**
 * A failed request: the server's business code and message (envelope code != 0), the HTTP status of a server
 * error, or -1 when the server could not be reached or its answer could not be read.
 */
public class HttpError {

    public static final int IO_ERROR = -1;

    private int code;
    private String msg;

    public HttpError() {
    }

    public HttpError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public String getErrorMsg() {
        return msg;
    }

    public String getErrorMessage() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", msg='" + msg + "'}";
    }
}
