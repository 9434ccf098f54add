/*
 * Sends a car remind setting for one id through HttpApi, handing the response to a
 * CarRemindCallback built with the activity, caller callback and the same id.
 */
package com.pridadex.dorvafen.utils;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.CarRemind;
import com.pridadex.dorvafen.http.HttpApi;

public class CarRemindUtil {

    public static void setCarRemind(final BaseActivity activity, long id, int isRemind, final CallBack callBack) {

        HttpApi httpRequest = new HttpApi();

        httpRequest.getCarRemind(activity, id, isRemind, new CarRemindCallback(CarRemind.class, activity, callBack ,id));

    }

    public interface CallBack{

        void clickMap();

    }
}
