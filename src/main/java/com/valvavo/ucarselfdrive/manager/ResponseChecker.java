/*
 * Polls a result endpoint for one device command, sending the device id and the scene name in a
 * form request. Each startCheck call spends one attempt before sending. An unsuccessful answer or
 * a transport error starts another attempt while any remain; once none remain, the last error goes
 * to the listener. A successful answer goes to the listener and ends the chain. Without a
 * listener, attempts still run, but nothing is reported.
 */
package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.UserInfo;

/**
 * 指令结果查询：车辆指令超时后，向结果查询接口询问该设备这一指令的结果，至多 counts 次，
 * 得到成功的结果时交给监听者，次数用完仍无结果时报错
 */
public class ResponseChecker<T extends BaseResponse> {

    /** 查询的指令 */
    public enum CheckScene {
        OPEN_DOOR, CLOSE_DOOR, DOUBLE_LIGHT
    }

    /** 查询参数：设备号与指令 */
    public static class CheckRequest extends BaseRequestParams {
        public String devID;
        public String scene;
    }

    public interface OnCheckerResponsedListener {
        void onDataReturn(BaseResponse response);

        void onError(VolleyError error);
    }

    private final String url;
    private final CheckScene scene;
    private final String devID;
    private int countsLeft;
    /**
     * Defaults to a fresh RequestSettings; settings set later apply to every attempt sent after
     * that.
     */
    private RequestSettings requestSettings = new RequestSettings();
    private OnCheckerResponsedListener listener;

    public ResponseChecker(String url, int counts, CheckScene scene, String devID) {
        this.url = url;
        this.countsLeft = counts;
        this.scene = scene;
        this.devID = devID;
    }

    public void setRequestSettings(RequestSettings requestSettings) {
        this.requestSettings = requestSettings;
    }

    public void setOnCheckerResponsedListener(OnCheckerResponsedListener listener) {
        this.listener = listener;
    }

    public void startCheck(final Class<T> cls) {
        CheckRequest request = new CheckRequest();
        UserInfo user = UserManager.getInstance().getUserInfo();
        request.setUserId(user.getUserId());
        request.setPhone(user.getPhone());
        request.devID = devID;
        // The enum constant's name is sent as text, for example "OPEN_DOOR".
        request.scene = scene.name();
        request.requestSettings = requestSettings;
        // The count is decremented before sending, so counts of 3 gives three requests (3→2, 2→1,
        // 1→0), and the third failure reports an error because 0 is not above 0.
        countsLeft--;
        NetworkManager.getInstance().requestForm(request, url, cls, new ResultCallBack<T>() {
            @Override
            public void onDataReturn(T response) {
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (listener != null) {
                        listener.onDataReturn(response);
                    }
                } else {
                    // A failed answer is wrapped in a VolleyError that carries the server's
                    // message, or a null message when the response itself is null.
                    retryOrFail(cls, new VolleyError(response == null ? null : response.getMessage()));
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                retryOrFail(cls, error);
            }
        });
    }

    private void retryOrFail(Class<T> cls, VolleyError error) {
        // With counts of 0 or less at construction, the first call still sends one request, and
        // any failure is reported at once because the remaining count is already below 1.
        if (countsLeft > 0) {
            startCheck(cls);
        } else if (listener != null) {
            listener.onError(error);
        }
    }
}
