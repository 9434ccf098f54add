package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.valvavo.ucarselfdrive.bean.LeftStatus;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.LeftStatusResponse;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class MessageManager {

    private OnUnReadMessageCountListener unReadMessageCountListener;

    private MessageManager() {
    }

    private static MessageManager instance;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void fetchUnReadCount() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BaseRequestParams requestParams = new BaseRequestParams();
        requestParams.setPhone(userInfo.getPhone());
        requestParams.setUserId(userInfo.getUserId());
        NetworkManager.getInstance().requestForm(requestParams, ApiUrls.LEFT_STATUS_URL, LeftStatusResponse.class, new
                ResultCallBack<LeftStatusResponse>() {
                    @Override
                    public void onDataReturn(LeftStatusResponse leftStatusResponse) {
                        if (NetworkManager.getInstance().isSuccess(leftStatusResponse)) {
                            if (unReadMessageCountListener != null) {
                                unReadMessageCountListener.onUnReadMessageCountReturn(leftStatusResponse.getData());
                            }
                        }
                    }
                });
    }


    public void setUnReadMessageCountListener(OnUnReadMessageCountListener unReadMessageCountListener) {
        this.unReadMessageCountListener = unReadMessageCountListener;
    }

    public OnUnReadMessageCountListener getUnReadMessageCountListener() {
        return unReadMessageCountListener;
    }

    public interface OnUnReadMessageCountListener {
        public void onUnReadMessageCountReturn(LeftStatus leftStatus);

        public void onUnReadMessageReaded(int count);
    }



}
