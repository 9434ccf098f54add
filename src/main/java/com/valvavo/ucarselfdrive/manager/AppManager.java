/*
 * Process-wide registry where one screen or manager stores a callback and another later fetches
 * and invokes it. Each listener kind has a single slot: registering replaces the previous
 * listener, and passing null clears the slot. OnBOrderListener is the exception; it is kept in a
 * list that collects distinct entries. Nothing in this class calls a listener. Callers fetch the
 * listener and call it themselves.
 */
package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.manager.OnLoginAnomalyListener;

import java.util.ArrayList;

/**
 * 页面之间的回调登记处：页面登记监听，其他页面或管理类取出后回调。
 * 未登记时取出为 null，调用方先判断。
 */
public class AppManager {
    /**
     * Created lazily by getInstance, with no init step and no Context required.
     */
    private static AppManager instance;

    /**
     * Each of these fields holds at most one listener of its type, and the most recent setter call
     * wins.
     */
    private OnAOrderBookingPanalLayoutChangedListener aOrderPanelLayoutListener;
    private SpecilActivityUpdateListener activitysUpdateListener;
    private OnCarInfoGettedListener carInfoListener;
    private OnCarChooseListener carListener;
    private OnCarOperationListener carOperationListener;
    private OnCertAuthImageChangedListener certAuthListener;
    private CountDownTimeUpdateListener countDownTimeListener;
    private TimeCountForAListener timeCountForAListener;
    private DespositCancelReturnListener despositCancelReturnListener;
    private DespositReturnListener despositReturnListener;
    private OnFacilityChooseListener facilityChooseListener;
    private OnInvoiceAddedListener invoiceAddedListener;
    private OnLoginAnomalyListener loginAnomalyListener;
    private OnLoginSuccessListener loginSuccessListener;
    private OnMoneyChargeSucessListener moneyChargeListener;
    private CertUploadAndAuthCompletedListener certUploadAndAuthCompletedListener;
    private OnCouponSelectedListener couponSelectedListener;
    private OnCouponSelectedForAListener couponSelectedForAListener;
    private OnLoginCheckerLister loginCheckListener;
    private OnLogoutListener logoutListener;
    private UsePhotoTakeListener usePhotoTakeListener;
    private OnOrderSelectedListener orderSelectedListener;
    private OnPartsetChoosedListener partSetListener;
    private OnStartTripListener startTripListener;
    private OnStartUseCarFromOtherPageListener startUseCarListener;
    private OnUserAuthStepCompletedListener stepListener;
    private OnTeacherGuideCompeletedListener teacherGuideListener;
    private OnUseCarInfoUpdataListener useCarInfoListener;
    private OnUserInfoEditedListener userInfoEditedListener;
    private OnCarBookedSucessListener carBookedSucessListener;
    private OnOtherPageUseCarListener otherPageUseCarListener;
    private OnRentTypeChangedListener rentTypeChangedListener;
    private OnStartUseCarStatusListener startUseCarStatusListener;
    private OnWalkRouteSearchedListener walkRouteSearchedListener;
    private OrderCancleFinishListener orderCancleFinishListener;
    /**
     * Final list created together with the manager; it is the only registration that can hold
     * several listeners at once.
     */
    private final ArrayList<OnBOrderListener> bOrderListeners = new ArrayList<OnBOrderListener>();

    /**
     * Private, so the synchronized getInstance is the only way to obtain the registry.
     */
    private AppManager() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once don't create two
     * registries with separate listener slots.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public OnAOrderBookingPanalLayoutChangedListener getAOrderPanelLayoutListener() {
        return aOrderPanelLayoutListener;
    }

    public SpecilActivityUpdateListener getActivitysUpdateListener() {
        return activitysUpdateListener;
    }

    /**
     * Overwrites any earlier listener, and the registry keeps a strong reference to it until it is
     * replaced or set to null.
     */
    public void setSpecilActivityUpdateListener(SpecilActivityUpdateListener listener) {
        activitysUpdateListener = listener;
    }

    public OnCarInfoGettedListener getCarInfoListener() {
        return carInfoListener;
    }

    public OnCarChooseListener getCarListener() {
        return carListener;
    }

    public OnCarOperationListener getCarOperationListener() {
        return carOperationListener;
    }

    public OnCertAuthImageChangedListener getCertAuthListener() {
        return certAuthListener;
    }

    /**
     * Follows the same replace rule as the other setters; registering null stops callbacks for
     * this slot.
     */
    public void setOnCertAuthImageChangedListener(OnCertAuthImageChangedListener listener) {
        certAuthListener = listener;
    }

    public CountDownTimeUpdateListener getCountDownTimeListener() {
        return countDownTimeListener;
    }

    public void setTimeCountForAListener(TimeCountForAListener listener) {
        timeCountForAListener = listener;
    }

    public DespositCancelReturnListener getDespositCancelReturnListener() {
        return despositCancelReturnListener;
    }

    /**
     * The deposit return and its cancellation use separate slots, so registering one leaves the
     * other untouched.
     */
    public void setDespositCancelReturnListener(DespositCancelReturnListener listener) {
        despositCancelReturnListener = listener;
    }

    public DespositReturnListener getDespositReturnListener() {
        return despositReturnListener;
    }

    public void setDespositReturnListener(DespositReturnListener listener) {
        despositReturnListener = listener;
    }

    public OnFacilityChooseListener getFacilityChooseListener() {
        return facilityChooseListener;
    }

    public OnInvoiceAddedListener getInvoiceAddedListener() {
        return invoiceAddedListener;
    }

    public void setOnInvoiceAddedListener(OnInvoiceAddedListener listener) {
        invoiceAddedListener = listener;
    }

    /**
     * This slot is typed by an interface from the library package rather than by one in this app's
     * manager package.
     */
    public OnLoginAnomalyListener getLoginAnomalyListener() {
        return loginAnomalyListener;
    }

    public OnLoginSuccessListener getLoginSuccessListener() {
        return loginSuccessListener;
    }

    public OnMoneyChargeSucessListener getMoneyChargeListener() {
        return moneyChargeListener;
    }

    public void setOnMoneyChargeSucessListener(OnMoneyChargeSucessListener listener) {
        moneyChargeListener = listener;
    }

    /**
     * Reads certUploadAndAuthCompletedListener, the same field that
     * getOnAlipayZhimaAuthCompletedListener returns.
     */
    public CertUploadAndAuthCompletedListener getOnCertUploadCompletedListener() {
        return certUploadAndAuthCompletedListener;
    }

    public void setOnCertUploadCompletedListener(CertUploadAndAuthCompletedListener listener) {
        certUploadAndAuthCompletedListener = listener;
    }

    /**
     * Returns the same object as getOnCertUploadCompletedListener, so one registration through
     * setOnCertUploadCompletedListener serves both getters.
     */
    public CertUploadAndAuthCompletedListener getOnAlipayZhimaAuthCompletedListener() {
        return certUploadAndAuthCompletedListener;
    }

    public OnCouponSelectedListener getOnCouponSelectedListener() {
        return couponSelectedListener;
    }

    /**
     * There are two coupon slots, one of them for the A flow; each is set and read independently
     * of the other.
     */
    public void setCouponSelectedListener(OnCouponSelectedListener listener) {
        couponSelectedListener = listener;
    }

    public OnCouponSelectedForAListener getOnCouponSelectedForAListener() {
        return couponSelectedForAListener;
    }

    public void setOnCouponSelectedForAListener(OnCouponSelectedForAListener listener) {
        couponSelectedForAListener = listener;
    }

    public OnLoginCheckerLister getOnLoginCheckListener() {
        return loginCheckListener;
    }

    public OnLogoutListener getOnLogoutListener() {
        return logoutListener;
    }

    public UsePhotoTakeListener getOnUsePhotoListener() {
        return usePhotoTakeListener;
    }

    public void setUsePhotoTakeListener(UsePhotoTakeListener listener) {
        usePhotoTakeListener = listener;
    }

    public OnOrderSelectedListener getOrderSelectedListener() {
        return orderSelectedListener;
    }

    public void setOrderSelectedListener(OnOrderSelectedListener listener) {
        orderSelectedListener = listener;
    }

    /**
     * The setter for this slot is named setPartSetChoosedListener, not setPartSetListener.
     */
    public OnPartsetChoosedListener getPartSetListener() {
        return partSetListener;
    }

    public void setPartSetChoosedListener(OnPartsetChoosedListener listener) {
        partSetListener = listener;
    }

    public OnStartTripListener getStartTripListener() {
        return startTripListener;
    }

    public OnStartUseCarFromOtherPageListener getStartUseCarListener() {
        return startUseCarListener;
    }

    public OnUserAuthStepCompletedListener getStepListener() {
        return stepListener;
    }

    public void setOnUserAuthStepCompletedListener(OnUserAuthStepCompletedListener listener) {
        stepListener = listener;
    }

    public OnTeacherGuideCompeletedListener getTeacherGuideListener() {
        return teacherGuideListener;
    }

    public OnUseCarInfoUpdataListener getUseCarInfoListener() {
        return useCarInfoListener;
    }

    public OnUserInfoEditedListener getUserInfoEditedListener() {
        return userInfoEditedListener;
    }

    public void setUserInfoEditedListener(OnUserInfoEditedListener listener) {
        userInfoEditedListener = listener;
    }

    public void setOnCarBookedSucessListener(OnCarBookedSucessListener listener) {
        carBookedSucessListener = listener;
    }

    public void setOnOtherPageUseCarListener(OnOtherPageUseCarListener listener) {
        otherPageUseCarListener = listener;
    }

    public void setOnRentTypeChangedListener(OnRentTypeChangedListener listener) {
        rentTypeChangedListener = listener;
    }

    public void setOnStartUseCarStatusListener(OnStartUseCarStatusListener listener) {
        startUseCarStatusListener = listener;
    }

    public void setOnWalkRouteSearchedListener(OnWalkRouteSearchedListener listener) {
        walkRouteSearchedListener = listener;
    }

    public void setOrderCancleFinishListener(OrderCancleFinishListener listener) {
        orderCancleFinishListener = listener;
    }

    /**
     * 企业用车申请结果的监听（可有多个）
     */
    public ArrayList<OnBOrderListener> getBOrderListeners() {
        // Hands back the internal list itself, not a copy. Callers iterate it to notify every
        // listener, and removing an entry through it unregisters that listener.
        return bOrderListeners;
    }

    public void setOnBOrderListener(OnBOrderListener listener) {
        // Null is ignored, and contains uses equals, so registering the same listener twice keeps
        // one entry. Iterating the list visits listeners in the order they were registered.
        if (listener != null && !bOrderListeners.contains(listener)) {
            bOrderListeners.add(listener);
        }
    }
}
