// Stand-in for the SenseTime liveness SDK (com.sensetime, not served): detection settings, kept.
package com.sensetime.senseid.sdk.liveness.interactive;

public class InteractiveLivenessApi {
    static boolean browOcclusion;
    static long detectTimeout;

    public static void setBrowOcclusion(boolean enable) {
        browOcclusion = enable;
    }

    public static void setDetectTimeout(long timeout) {
        detectTimeout = timeout;
    }
}
