/*
 * Runs the network-driven pop-ups and background fetches for the main screen. checkNotices is the
 * gate. It runs once per process while a token exists, and either loads ads directly or first asks
 * for a tip, shown in a dialog that can be acknowledged once per day, with loadAds started
 * alongside. loadAds shows filtered notices in a dialog, posts typed notices on EventBus and
 * caches an unexpired opening advert image. fetchOperator and runStartupChecks can both end in
 * checkNotices. refreshLocation stores the last known coordinates.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.bean.AdBean;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.bean.Operator;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.databinding.MainActivityBinding;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.dialog.NoticeDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.vip.VipInfoManager;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.utils.MakeSafeUtils;
import com.pridadex.dorvafen.utils.NoticeUtils;
import com.pridadex.dorvafen.utils.TokenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogPresenter extends BasePresenter<DialogPresenter.DialogView>{
    public DialogPresenter(DialogView view) {
        super(view);
    }
    /**
     * Stays true until the first fetchOperator call made while logged in, so loadCommonData runs
     * at most once per presenter instance.
     */
    boolean pendingOperatorSync=true;

    public interface DialogView extends IBaseView {
        MainActivityBinding getBinding();

        AMap getAmap();

        void updateUser(User user);

        Handler getHandler();
    }


    private void loadAds(){
        // Passes 20 and 1 to getAds; a null result returns early, before any notice is posted.
        new HttpApi().getAds(getContext(), 20, 1, new JsonCallback<AdBean>(AdBean.class) {
            @Override
            public void onSuccess(AdBean adBean) {
                if(adBean ==null)return;
                List<NoticeBean> notices =new ArrayList<>();
                if(adBean.getList()!=null && adBean.getList().size()>0){
                    notices.addAll(NoticeUtils.filterNotices(getContext(),adBean.getList()));
                }
                // The notice dialog opens only while the activity is resumed and at least one
                // notice survived filtering; the cast assumes getContext() is a BaseActivity.
                if(((BaseActivity)getContext()).isResumed() && notices.size() > 0){
                    Dialog noticeDialog = new NoticeDialog(getContext(), notices);
                    if(!noticeDialog.isShowing()){
                        try{
                            noticeDialog.show();
                            // A main first notice is tagged ownType 4 before posting, and the
                            // three notices below use 1, 2 and 3, so subscribers can tell the
                            // kinds apart by ownType.
                            if(notices.get(0).getIsMain() ==1){
                                notices.get(0).setOwnType(4);
                                EventBus.getDefault().post(notices.get(0));
                            }
                        }catch (Exception ex){
                        }
                    }
                }

                if(adBean.getOrderNotice()!=null){
                    adBean.getOrderNotice().setOwnType(1);
                    EventBus.getDefault().post(adBean.getOrderNotice());
                }
                if(adBean.getShortNotice()!=null) {
                    adBean.getShortNotice().setOwnType(2);
                    EventBus.getDefault().post(adBean.getShortNotice());
                }
                if(adBean.getAppointmenNotice()!=null){
                    adBean.getAppointmenNotice().setOwnType(3);
                    EventBus.getDefault().post(adBean.getAppointmenNotice());
                }
                //开屏广告
                if(adBean.getOpeningAdvert()!=null){
                    long now = System.currentTimeMillis();
                    long end= DateUtils.parse(adBean.getOpeningAdvert().getEndTime()).getTime();
                    // An advert whose end time has passed is not cached; returning here skips
                    // nothing else because this is the last block of onSuccess.
                    if(now> end){
                        return;
                    }
                    Glide.with(getContext()).asBitmap().load(adBean.getOpeningAdvert().getImgUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if(resource!=null) {
                                // The bitmap is written out by TokenUtil.saveBitmap, and the
                                // advert's image URL is replaced with the returned path before
                                // VipInfoManager saves it, so the saved record points at the local
                                // file; the save is posted through runOnUiThread.
                                String path = TokenUtil.saveBitmap(resource);
                                adBean.getOpeningAdvert().setImgUrl(path);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        VipInfoManager.getInstance().save(adBean.getOpeningAdvert());
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    public void checkNotices(){
        // initNotice is cleared only once a token exists, so a call made while logged out leaves
        // the check pending for a later call.
        if(!MyApplication.initNotice)return;
        if(TextUtils.isEmpty(SharedPreferencesManager.getInstance().getToken())) {
            return;
        }else{
            MyApplication.initNotice=false;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Concatenates the zero-based month and the day of month; for example, 5 November gives
        // month 10 and day 5, so the key is "105".
        String dateKey = ""+calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        // Goes straight to loadAds when the notice status is not 1, or when the tip was already
        // acknowledged under today's key.
        if(SharedPreferencesManager.getInstance().getNoticeStatus() != 1 || dateKey.equals(SharedPreferencesManager.getInstance().getLastNoticeDate())){
            loadAds();
        }else {
            HttpApi tipRequest = new HttpApi();
            tipRequest.getTipByType(getContext(), TipType.WHBD_INFO, new JsonCallback<Tip>(Tip.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    // loadAds starts when the tip request starts, so ads and the tip are fetched
                    // together; a failed tip request shows nothing because onError is empty.
                    loadAds();
                    hideLoading();

                }

                @Override
                public void onFinish(){
                    super.onFinish();
                    dismissLoading();
                }

                @Override
                public void onError(HttpError httpError) {
                }

                @Override
                public void onSuccess(Tip tip) {
                    if (tip != null && !TextUtils.isEmpty(tip.getContent())) {
                        new NewAlertDialog(getContext()).build()
                                .setTitle("防疫政策声明")
                                .setMessage(tip.getContent())
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setPositiveButton("已知晓", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Storing today's key makes the check above skip the tip
                                        // for the rest of that day.
                                        SharedPreferencesManager.getInstance().setLastNoticeDate(dateKey);
                                    }
                                }, true)
                                .show();
                    }
                }
            });
        }
    }


    public void fetchOperator(){
        // loadCommonData fires only for a logged-in user and only once, while the operator request
        // below runs on every call.
        if (UserManager.getInstance().isLogin() && pendingOperatorSync) {
            pendingOperatorSync = false;
            HttpApi witnessRequest = new HttpApi();
            witnessRequest.loadCommonData(getContext());
        }
        //获取运营者信息
        HttpApi request = new HttpApi();
        request.getOperator(getContext(), new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator operator) {
                // A missing operator or an operator id of 0 leaves the stored preferences
                // untouched and skips checkNotices.
                if (operator == null || operator.getOperatorId() == 0) {
                    return;
                }
                SharedPreferencesManager.getInstance()
                        .setOperatorId(operator.getWitnessOneImg() + "");
                SharedPreferencesManager.getInstance()
                        .setOperatorId(operator.getOperatorId() + "");
                // checkNotices runs only while the activity is resumed, since it can open dialogs.
                if(((BaseActivity)getContext()).isResumed()) {
                    checkNotices();
                }
            }

            @Override
            public void onError(HttpError httpError) {

            }
        });
    }

    public void fetchMessageNumber(){
        if(!UserManager.getInstance().isLogin())return;
        new HttpApi().getMessageNumber(getContext(), new JsonCallback<MessageNumber>(MessageNumber.class) {
            @Override
            public void onSuccess(MessageNumber messageNumber) {
                // The count reaches its subscribers as a MsgNumSucc event rather than through a
                // view method.
                EventBus.getDefault().post(new MsgNumSucc(messageNumber.getMessageNumber()));
            }
        });
    }

    public void runStartupChecks(boolean resuming){
        new UpGradeUtils().checkUpgrade((BaseActivity) getContext());
        // checkNotices runs from the checkSafeDocuments callback only when resuming is true;
        // otherwise it is left to other callers such as fetchOperator.
        MakeSafeUtils.checkSafeDocuments(((BaseActivity) getContext()), () -> {
            if(resuming){
                checkNotices();
            }
        });
        // Runs whatever the document check does; fetchMessageNumber also returns early unless
        // UserManager reports a login.
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getToken()))
            fetchMessageNumber();

    }
    public interface CallBack{
        void call();
    }
    @SuppressLint("MissingPermission")
    public void refreshLocation(CallBack callBack) {
        Location location;
        LocationManager lm=  ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE));
        // Only enabled providers are listed, and GPS is preferred over network when both are on.
        List<String> providers = lm.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        if(!TextUtils.isEmpty(locationProvider)) {
            // getLastKnownLocation returns a cached fix that may be null, in which case the stored
            // coordinates keep their previous values.
            location = lm.getLastKnownLocation(locationProvider);
            if(location!=null) {
                SharedPreferencesManager.getInstance().setLatitude("" + location.getLatitude());
                SharedPreferencesManager.getInstance().setLongitude("" + location.getLongitude());
            }
        }
        // The callback runs synchronously on every path, even when no provider or no fix was
        // found.
        if(callBack!=null)callBack.call();
    }
}
