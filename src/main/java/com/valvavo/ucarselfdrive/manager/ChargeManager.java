package com.valvavo.ucarselfdrive.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.ChargeStatusListener;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.ChargeInfoDialog;
import com.valvavo.ucarselfdrive.actitvity.ChargerDetailActivity;
import com.valvavo.ucarselfdrive.bean.ChargingInfo;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ChargeTerminalDetailRequest;
import com.valvavo.ucarselfdrive.bean.request.EndChargeRequest;
import com.valvavo.ucarselfdrive.bean.request.StartChargeRequest;
import com.valvavo.ucarselfdrive.bean.response.ChargeTerminalDetailResponse;
import com.valvavo.ucarselfdrive.bean.response.EndChargeReponse;
import com.valvavo.ucarselfdrive.bean.response.StartChargeResponse;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class ChargeManager {

    private static ChargeManager instance;

    private static Context appContext;

    private ChargingInfo chargingInfo;

    private OnStartChargeListener startChargeListener;
    private OnEndChargeListener endChargeListener;
    private OnChargeInfoDismissListener chargeInfoDismissListener;

    private EndChargeReturnCarListener endChargeReturnCarListener;

    private OnElectricChangedListener electricChangedListener;

    private ChargeInfoDialog chargeInfoDialog;

    //首次充电后还车标记
    private boolean  firstTimeReturnCar = false;
    private boolean  backCar = false;

    private String firstTimeReturnCarKey = "IS_FIRST_TIME_CHARGE_RETURN_CAR";

    private ChargeManager(Context context) {
        chargingInfo = new ChargingInfo();
        appContext = context;

        loadFirstTimeReturnCar();
    }

    public static void initialize(Context context) {
        instance = new ChargeManager(context);
    }
    public static synchronized ChargeManager getInstance() {
        return instance;
    }


    public void fetchChargerStatus(final ChargeListener chargeListener) {

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Order order  = OrderManager.getInstance().getCurrentOrder();
        getInstance().getChargingInfo().setPlateNum(order.getPlateNum());
        ChargeTerminalDetailRequest chargeTerminalDetailRequest = new ChargeTerminalDetailRequest();
        chargeTerminalDetailRequest.setPhone(userInfo.getPhone());
        chargeTerminalDetailRequest.setUserId(userInfo.getUserId());
        chargeTerminalDetailRequest.setPileCode(chargingInfo.getChargeTerminalCode());
        chargeTerminalDetailRequest.setCarLicense(chargingInfo.getPlateNum());

        NetworkManager.getInstance().requestForm(chargeTerminalDetailRequest, ApiUrls.CHARGE_TERMINAL_DETAIL_URL, ChargeTerminalDetailResponse.class, new
                ResultCallBack<ChargeTerminalDetailResponse>() {
                    @Override
                    public void onDataReturn(ChargeTerminalDetailResponse chargeTerminalDetailResponse) {
                        if (NetworkManager.getInstance().isSuccess(chargeTerminalDetailResponse) && chargeTerminalDetailResponse
                                .getData() != null) {
                            chargingInfo.setChargerStatus(chargeTerminalDetailResponse.getData().getPileState());
                        }else {
                            if(!TextUtils.isEmpty(chargeTerminalDetailResponse.getMessage())){
                                ToastUtils.showToast(appContext, chargeTerminalDetailResponse.getMessage(), 2000);
                            }

                            if(chargeListener != null && chargeTerminalDetailResponse != null){
                                chargeListener.onError(chargeTerminalDetailResponse.getMessage());
                            }
                        }

                        if(chargeListener != null){
                            chargeListener.onDataReturn(chargeTerminalDetailResponse);
                        }

                        if(isCharging()){
                            ChargeManager.getInstance().setChargingInfo(null);
                        }
                        //如果充电枪是离线状态
                        if (!isChargerOnline()) {
                            ChargeManager.getInstance().setChargingInfo(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError, String msg) {
                        super.onError(volleyError, msg);

                        if(chargeListener != null){
                            chargeListener.onError(msg);
                        }
                    }
                });
    }

    public void startCharge(final ChargeListener chargeListener) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
         Order order  = OrderManager.getInstance().getCurrentOrder();
        StartChargeRequest startChargeRequest = new StartChargeRequest();
        startChargeRequest.setPhone(userInfo.getPhone());
        startChargeRequest.setUserId(userInfo.getUserId());
        startChargeRequest.setPileCode(chargingInfo.getChargeTerminalCode());
        if(ChargeManager.getInstance().isBackCar()){
            startChargeRequest.setBackCar("1");
        }else {
            startChargeRequest.setBackCar("0");
        }
        startChargeRequest.setCarLicense(chargingInfo.getPlateNum());
        startChargeRequest.setMobile(userInfo.getPhone());
        startChargeRequest.setOrderId(order.getOrderID());


        RequestSettings requestSettings = new RequestSettings();
        requestSettings.setTimeOutMs(90000);
        startChargeRequest.setRequestSettings(requestSettings);

        NetworkManager.getInstance().requestForm(startChargeRequest, ApiUrls.START_CHARGE_URL, StartChargeResponse.class, new ResultCallBack<StartChargeResponse>() {
            @Override
            public void onDataReturn(StartChargeResponse startChargeResponse) {

                if (NetworkManager.getInstance().isSuccess(startChargeResponse) && startChargeResponse.getData() != null) {
                    //充电中，显示当前充电状态为充电中
                    chargingInfo.setChargerStatus("充电中");
                    chargingInfo.setChargeFullTimeLeft(startChargeResponse.getData().getTime());
                    chargingInfo.setChargeLeftElectric(startChargeResponse.getData().getElectric());
                    if(chargeListener != null){
                        chargeListener.onDataReturn(startChargeResponse);
                    }

                    if(startChargeListener != null){
                        startChargeListener.onStartCharge();
                    }

                    handler.removeCallbacks(pollRunnable);
                    handler.postDelayed(pollRunnable, 5000);
                } else {
                    if (chargeListener != null) {
                        chargeListener.onDataReturn(startChargeResponse);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, String msg) {
                super.onError(volleyError, msg);
                if(chargeListener != null){
                    chargeListener.onError(msg);
                }
            }
        });
    }

    public void endCharge(final ChargeListener chargeListener) {

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        EndChargeRequest endChargeRequest = new EndChargeRequest();
        endChargeRequest.setPhone(userInfo.getPhone());
        endChargeRequest.setUserId(userInfo.getUserId());
        endChargeRequest.setPileCode(chargingInfo.getChargeTerminalCode());
        endChargeRequest.setCarLicense(chargingInfo.getPlateNum());

        RequestSettings requestSettings = new RequestSettings();
        requestSettings.setTimeOutMs(90000);
        endChargeRequest.setRequestSettings(requestSettings);

        NetworkManager.getInstance().requestForm(endChargeRequest, ApiUrls.END_CHARGE_URL, EndChargeReponse.class, (new ResultCallBack<EndChargeReponse>() {
            @Override
            public void onDataReturn(EndChargeReponse endChargeReponse) {
                if (chargeListener != null) {
                    chargeListener.onDataReturn(endChargeReponse);
                }
                if (NetworkManager.getInstance().isSuccess(endChargeReponse)) {
                    handler.removeCallbacks(pollRunnable);
                    getInstance().setChargingInfo(null);
                    if(endChargeListener != null){
                        endChargeListener.onEndCharge();
                    }
                }
            }


            @Override
            public void onError(VolleyError volleyError, String msg) {
                super.onError(volleyError, msg);
                if(chargeListener != null){
                    chargeListener.onError(msg);
                }
            }
        }));


    }



    public ChargingInfo getChargingInfo() {
        if(chargingInfo == null){
            chargingInfo = new ChargingInfo();
        }
        return chargingInfo;
    }

    public void setChargingInfo(ChargingInfo chargingInfo) {
        this.chargingInfo = chargingInfo;
    }


    public OnStartChargeListener getStartChargeListener() {
        return startChargeListener;
    }

    public void setStartChargeListener(OnStartChargeListener startChargeListener) {
        this.startChargeListener = startChargeListener;
    }

    public void updateElectric(String electric){
        if(chargingInfo != null){
            chargingInfo.setChargeLeftElectric(electric);
        }

        if(electricChangedListener != null){
            electricChangedListener.onElectricChanged(electric);
        }
    }

    /**
     * 显示充电信息
     */
    public void showChargeInfo(Activity ctx){
        chargeInfoDialog = new ChargeInfoDialog(ctx, ChargeManager.getInstance().getChargingInfo());
        chargeInfoDialog.show();
        chargeInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(chargeInfoDismissListener != null){
                    chargeInfoDismissListener.onChargeInfoDismess();
                }
            }
        });
    }

    public void dismissChargeInfo(){
        if(chargeInfoDialog != null && chargeInfoDialog.isShowing()){
            chargeInfoDialog.dismiss();
        }
    }

    /**
     * 打开充电桩详情界面
     * @param code 充电桩编码
     */
    public void openChargerDetail(String code, final ChargeStatusListener listener){

        if(listener != null){
            listener.onOperations(1);
        }
        ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode(code);
        ChargeManager.getInstance().fetchChargerStatus(new ChargeListener() {
            @Override
            public void onDataReturn(BaseResponse response) {
                ChargeTerminalDetailResponse chargeTerminalDetailResponse = (ChargeTerminalDetailResponse) response;
                if(listener != null){
                    listener.onOperations(2);
                }
                if (NetworkManager.getInstance().isSuccess(response) && chargeTerminalDetailResponse
                        .getData() != null) {
                    boolean available  = checkChargerAvailable(listener);
                    if(!available){
                        return;
                    }
                    if(listener != null){
                        listener.onOperations(3);
                    }
                    Intent intent = new Intent(appContext, ChargerDetailActivity.class);
                    appContext.startActivity(intent);
                }
            }

            @Override
            public void onError(String msg) {
                if(listener != null){
                    listener.onOperations(2);
                    listener.onOperations(3);
                }
            }
        });
    }
    /**
     * 开始充电
     * @param code 充电桩编码
     * @param listener 开始充电状态监听
     */
    public void startChargeByCode(String code,  final ChargeStatusListener listener){
        ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode(code);
        if(listener != null){
            listener.onOperations(1);
        }

        ChargeManager.getInstance().fetchChargerStatus(new ChargeListener() {
            @Override
            public void onDataReturn(BaseResponse response) {
                ChargeTerminalDetailResponse chargeTerminalDetailResponse = (ChargeTerminalDetailResponse)response;

                if (NetworkManager.getInstance().isSuccess(response) && chargeTerminalDetailResponse
                        .getData() != null) {

                    boolean available  = checkChargerAvailable(listener);
                    if(!available){
                        return;
                    }
                    ChargeManager.getInstance().startCharge(new ChargeListener() {
                        @Override
                        public void onDataReturn(BaseResponse response) {
                            StartChargeResponse startChargeResponse = (StartChargeResponse)response;

                            if(listener != null){
                                listener.onOperations(2);
                                listener.onOperations(3);
                            }
                            if (!NetworkManager.getInstance().isSuccess(response)) {
                                if (startChargeResponse != null) {
                                    ToastUtils.showToast(appContext, startChargeResponse.getMessage(), Toast.LENGTH_SHORT);
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if(listener != null){
                                listener.onOperations(2);
                                listener.onOperations(3);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                if(listener != null){
                    listener.onOperations(2);
                    listener.onOperations(3);
                }
            }
        });
    }

    private boolean  checkChargerAvailable(final ChargeStatusListener listener){
        if(getInstance().isCharging()){
            if(listener != null){
                listener.onOperations(2);
                listener.onOperations(3);
            }
            ToastUtils.showToast(appContext, appContext.getString(R.string.charger_is_in_use_alert_str), 2000);
            return false;
        }

        if (!getInstance().isChargerOnline()) {
            if(listener != null){
                listener.onOperations(2);
                listener.onOperations(3);
            }
            ToastUtils.showToast(appContext, appContext.getString(R.string.charger_is_error_alert_str), 2000);
            return false;
        }

        return true;
    }





    public OnEndChargeListener getEndChargeListener() {
        return endChargeListener;
    }

    public void setEndChargeListener(OnEndChargeListener endChargeListener) {
        this.endChargeListener = endChargeListener;
    }

    public OnChargeInfoDismissListener getChargeInfoDismissListener() {
        return chargeInfoDismissListener;
    }

    public void setChargeInfoDismissListener(OnChargeInfoDismissListener chargeInfoDismissListener) {
        this.chargeInfoDismissListener = chargeInfoDismissListener;
    }

    public void setEndChargeReturnCarListener(EndChargeReturnCarListener endChargeReturnCarListener) {
        this.endChargeReturnCarListener = endChargeReturnCarListener;
    }

    public OnElectricChangedListener getElectricChangedListener() {
        return electricChangedListener;
    }

    public void setElectricChangedListener(OnElectricChangedListener electricChangedListener) {
        this.electricChangedListener = electricChangedListener;
    }

    public void setFirstTimeReturnCar(boolean firstTimeReturnCar) {
        this.firstTimeReturnCar = firstTimeReturnCar;
        SharedPrefUtils.putBoolean(appContext, firstTimeReturnCarKey, firstTimeReturnCar);
    }

    public void loadFirstTimeReturnCar(){
        firstTimeReturnCar = SharedPrefUtils.getBoolean(appContext, firstTimeReturnCarKey, true);
    }

    public boolean isFirstTimeReturnCar() {
        return firstTimeReturnCar;
    }

    /**
     * 充电桩离网或故障时只能直接还车
     */
    public boolean isDirectReturnOnly() {
        return !isChargerOnline();
    }

    public boolean isBackCar() {
        return backCar;
    }

    public void setBackCar(boolean backCar) {
        this.backCar = backCar;
    }

    public interface OnChargeInfoDismissListener{
        public void onChargeInfoDismess();
    }

    public interface OnStartChargeListener{
        public void onStartCharge();
    }


    public interface OnEndChargeListener{
        public void onEndCharge();
    }

    public interface EndChargeReturnCarListener{
        public void onEndCharge();
    }

    public interface OnElectricChangedListener{
        public void onElectricChanged(String elecetric);
    }

    public boolean isCharging(){
        if(chargingInfo != null && !TextUtils.isEmpty(chargingInfo.getChargerStatus())){
            String status = chargingInfo.getChargerStatus();
            if(status.equals("充电中") || status.equals("占用（充电中）")){
                return true;
            }
        }

        return false;
    }

    public boolean isChargerOnline(){
        if(chargingInfo != null && !TextUtils.isEmpty(chargingInfo.getChargerStatus())){
            String status = chargingInfo.getChargerStatus();
            if(status.equals("离网") || status.equals("故障")){
                return false;
            }
        }

        return true;
    }


    private Handler handler = new Handler();

    // 订单进行中时每5秒查询一次充电桩状态，桩空闲则视为充电结束
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {

            if(OrderManager.getInstance().getCurrentOrder() == null || !OrderManager.getInstance().isUnfinished()){
                handler.removeCallbacks(pollRunnable);
                return;
            }
            queryPileState(new ChargeListener() {
                @Override
                public void onDataReturn(BaseResponse response) {
                    ChargeTerminalDetailResponse chargeTerminalDetailResponse = (ChargeTerminalDetailResponse) response;
                    if (NetworkManager.getInstance().isSuccess(response)) {
                        if("空闲".equals(chargeTerminalDetailResponse.getData().getPileState()) || "占用（未充电）".equals(chargeTerminalDetailResponse.getData().getPileState())){
                            if(endChargeListener != null){
                                endChargeListener.onEndCharge();
                            }

                            if(endChargeReturnCarListener != null){
                                endChargeReturnCarListener.onEndCharge();
                            }
                            handler.removeCallbacks(pollRunnable);
                            ChargeManager.getInstance().setChargingInfo(null);
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
            handler.postDelayed(pollRunnable,5000);
        }
    };

    private void queryPileState(final ChargeListener chargeListener){
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Order order  = OrderManager.getInstance().getCurrentOrder();
        getInstance().getChargingInfo().setPlateNum(order.getPlateNum());
        ChargeTerminalDetailRequest request = new ChargeTerminalDetailRequest();
        request.setPhone(userInfo.getPhone());
        request.setUserId(userInfo.getUserId());
        request.setPileCode(chargingInfo.getChargeTerminalCode());
        request.setCarLicense(chargingInfo.getPlateNum());
        request.setQuartz("1");

        NetworkManager.getInstance().requestForm(request, ApiUrls.CHARGE_TERMINAL_DETAIL_URL, ChargeTerminalDetailResponse.class, new
                ResultCallBack<ChargeTerminalDetailResponse>() {
                    @Override
                    public void onDataReturn(ChargeTerminalDetailResponse chargeTerminalDetailResponse) {
                        if(chargeListener != null){
                            chargeListener.onDataReturn(chargeTerminalDetailResponse);
                        }
                    }
                });
    }

    public void startPolling(){
        handler.postDelayed(pollRunnable,5000);
    }



    public interface ChargeListener<T extends BaseResponse> {
        void onDataReturn(T t);
        void onError(String msg);
    }




}
