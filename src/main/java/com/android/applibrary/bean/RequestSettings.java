/*
 * Per-request options: whether errors are handled and a timeout in milliseconds, defaulting to
 * true and 60000 ms.
 */
package com.android.applibrary.bean;

public class RequestSettings {
    /**
     * Class-wide, non-final values, so changing one affects every reader; they are separate from
     * the per-instance timeOutMs.
     */
    public static int FIRST_REQUEST_TIMEOUT_MS = 30000;
    public static int CHERKER_REQUEST_TIMEOUT_MS = 5000;
    public static int REQUEST_COUNTS = 10;
    public boolean handleError ;
    public int timeOutMs ;
    public RequestSettings(){
        this.handleError = true;
        this.timeOutMs = 60000;
    }

    public RequestSettings(boolean handleError,int timeOutMs){
        this.handleError = handleError;
        this.timeOutMs = timeOutMs;
    }


    public boolean isHandleError() {
        return handleError;
    }

    public void setHandleError(boolean handleError) {
        this.handleError = handleError;
    }

    public int getTimeOutMs() {
        return timeOutMs;
    }

    public void setTimeOutMs(int timeOutMs) {
        this.timeOutMs = timeOutMs;
    }
}
