package com.pridadex.dorvafen.utils;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.CarRemind;
import com.pridadex.dorvafen.http.HttpRequest;

public class CarRemindUtil {

    public static void setCarRemind(final BaseActivity activity, long id, int isRemind, final CallBack callBack) {

        HttpRequest httpRequest = new HttpRequest();

        httpRequest.setCarRemind(activity, id, isRemind, new CarRemindCallback(CarRemind.class, activity, callBack ,id));

    }

    public interface CallBack{

        void clickMap();

    }
}
