/*
 * Two-method callback: either outcome delivers its payload as a plain string.
 */
package library.cdpdata.com.cdplibrary.call;

/**
 * 接口回调：成功时给出返回的 json，失败时给出原因
 */
public interface CallBackListener {
    void onSuccess(String json);

    void onFailure(String json);
}
