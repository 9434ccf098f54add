/*
 * A fragment screen for filing, showing and withdrawing a business car-use application. initView
 * binds the views, renders the ApplyOrder held by OrderManager through refreshApplyState, and
 * registers listeners that re-render or re-request the order when OrderManager or AppManager
 * report back. initData wires the clicks: the time pickers fill useTime and endTime, the start
 * address comes from a branch-name dialog, the destination comes from a search activity, and the
 * main button either cancels or submits. applyId, useTime and endTime are written by
 * refreshApplyState and the pickers, then read by cancelApply and submitApply. Both requests end
 * by driving OrderManager's status polling and asking it for the order again.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.db.PoiTable;
import com.android.applibrary.init.LibraryInitializer;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.OnPoiSelectListener;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.ui.view.MySlideButton;
import com.android.applibrary.ui.view.pickerview.view.TimePickWheelDialog;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.InvoicePickDialog;
import com.valvavo.ucarselfdrive.actitvity.SearchAddressActivity;
import com.valvavo.ucarselfdrive.bean.ApplyOrder;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CancelApplyCarParams;
import com.valvavo.ucarselfdrive.bean.request.StartApplyCarParams;
import com.valvavo.ucarselfdrive.bean.response.ApplyOrderResponse;
import com.valvavo.ucarselfdrive.bean.response.CancelCarOrderResponse;
import com.valvavo.ucarselfdrive.bean.response.CompanyRailNameResponse;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OnBOrderListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 商务用车入口整体功能
 */
public class ApplyCarFragment extends BaseFragment {
    private TextView modeText;// 商务用车模式标志
    private TextView statusText;// 商务用车状态
    private TextView startDateText;// 用车开始时间
    private TextView endDateText;// 用车结束时间
    private TextView startAddressText;// 出发地
    private TextView arriveAddressText;// 目的地
    private EditText reasonEdit;// 用车事由
    private TextView submitButton;// 提交申请
    private TextView refuseReasonText;// 拒绝原因
    private LinearLayout refuseLayout;// 拒绝原因显示布局
    private MySlideButton slideButton;// 切换按钮
    private TimePickWheelDialog timePickDialog;// 选择时间对话框
    private LinearLayout allView;// 页面主布局
    /**
     * Snapshot of OrderManager's order, taken on each refreshApplyState; null means there is no
     * order, and then the main button can only submit.
     */
    private ApplyOrder applyOrder;
    /**
     * Built only after a successful branch-list response and rebuilt on each one; until then it is
     * null, which is why the start-address click checks it first.
     */
    private InvoicePickDialog invoicePickDialog;// 支行选择对话框

    private String reasonText = "";// 输入的申请事由

    /**
     * Collapsed height of the reason box, captured on its first focus; the focus animation runs
     * between this value and twice this value.
     */
    private int reasonEditHeight = 0;// 输入框的高度
    /**
     * Start time in epoch milliseconds; 0 means unset, and submitApply refuses to send while it is
     * 0.
     */
    private long useTime = 0;// 用车时间

    /**
     * End time in epoch milliseconds, using the same rule that 0 means unset.
     */
    private long endTime = 0;
    /**
     * 是否需要主动请求一次订单状态
     */
    private boolean needRefresh = true;
    /**
     * Empty when no existing order is shown; cancelApply sends this value to the server.
     */
    private String applyId = "";// 申请订单ID
    /**
     * Replaced wholesale by the list from the branch-name response.
     */
    private ArrayList<String> branchNames = new ArrayList<>(); // 所有支行名称

    @Override
    public View createContentView() {
        // attachToRoot is false, so the inflated view is not added to the activity container here;
        // the container only supplies layout parameters.
        return LayoutInflater
                .from(getActivity())
                .inflate(R.layout.use_car_apply_layout,
                        (ViewGroup) getActivity().findViewById(
                                R.id.rl_function_view_contain), false);
    }

    @Override
    public void initView(View contentView) {
        // 标题：模式名称
        modeText = (TextView) contentView.findViewById(R.id.tx_mode);

        // 状态名称
        statusText = (TextView) contentView.findViewById(R.id.tx_status);

        // 用车时间开始
        startDateText = (TextView) contentView
                .findViewById(R.id.tx_apply_data_start);

        // 用车时间结束
        endDateText = (TextView) contentView.findViewById(R.id.tv_apply_data_end);

        // 出发地
        startAddressText = (TextView) contentView
                .findViewById(R.id.tx_apply_start_add);

        // 目的地
        arriveAddressText = (TextView) contentView
                .findViewById(R.id.tx_apply_arrive_add);

        // 申请理由输入框
        reasonEdit = (EditText) contentView
                .findViewById(R.id.et_apply_out_reason);

        // 切换按钮
        slideButton = (MySlideButton) contentView
                .findViewById(R.id.slide_button);
        // 提交按钮与取消按钮
        submitButton = (TextView) contentView.findViewById(R.id.btn_apply);
        // 页面主布局
        allView = (LinearLayout) contentView.findViewById(R.id.lin_allview);

        // 拒接原因
        refuseReasonText = (TextView) contentView
                .findViewById(R.id.tx_refuse_reason);
        refuseLayout = (LinearLayout) contentView
                .findViewById(R.id.lin_refuse);
        // 初始化数据
        refreshApplyState();
        // Re-renders once OrderManager has loaded an unfinished order, or none at all, unless that
        // order's status is "200"; the progress indicator is dismissed in the same case.
        OrderManager.getInstance().addBOrderInitListener(new OrderManager.OnBOrderInitListener() {
            @Override
            public void onUncompeletedBOrderInitListener(ApplyOrder applyorder) {
                if (applyorder == null || !"200".equals(applyorder.getApplyStatus())) {
                    refreshApplyState();
                    dismissProgress();
                }
            }
        });
        // Status callback logic: any result other than "100" and "200" stops polling and requests
        // the order. Separately, the first result other than "100" while needRefresh is set
        // triggers one more request and clears the flag. Example: "200" with needRefresh true
        // gives one request and the flag becomes false; "300" with needRefresh true gives two
        // requests.
        AppManager.getInstance().setOnBOrderListener(new OnBOrderListener() {
            @Override
            public void onBOrderReturnSucesss(String result) {
                if (!"100".equals(result) && !"200".equals(result) ) {
                    OrderManager.getInstance().stopApplyStatusPolling();
                    OrderManager.getInstance().requestApplyOrder();
                }
                // 非等待状态时主动请求一次订单状态
                if (!"100".equals(result) && needRefresh) {
                    OrderManager.getInstance().requestApplyOrder();
                    needRefresh = false;
                }
            }

            // Failures are ignored, so the screen keeps its last rendered state.
            @Override
            public void onBOrderReturnFailed() {

            }
        });
    }


    /**
     * 刷新申请单的状态
     */
    private void refreshApplyState() {
        // getApplyOrder is called statically, so the instance returned here is discarded.
        OrderManager.getInstance();
        applyOrder = OrderManager.getApplyOrder();
        if (applyOrder != null) {
            // Stores the current status under "applystatus"; a successful cancel overwrites it
            // with an empty string.
            SharedPrefUtils.put(getContext(), "applystatus", applyOrder.getApplyStatus()); // 更新状态
            // 存在申请单
            applyId = applyOrder.getApplyId();
            // An empty or null time becomes 0, which means unset. Any other value is parsed with
            // Long.valueOf, which throws NumberFormatException on non-numeric text.
            useTime = TextUtils.isEmpty(applyOrder.getApplyUseTime()) ? 0 : Long.valueOf(applyOrder.getApplyUseTime());
            endTime = TextUtils.isEmpty(applyOrder.getApplyEndTime()) ? 0 : Long
                    .valueOf(applyOrder.getApplyEndTime());
            // The date labels are formatted only for non-null, non-empty times, otherwise they are
            // blank, which matches the 0 values set just above.
            startDateText
                    .setText(applyOrder.getApplyUseTime() != null
                            && !"".equals(applyOrder.getApplyUseTime()) ? DateUtils
                            .formatDateTime(Long
                                    .valueOf(applyOrder.getApplyUseTime()))
                            : "");
            endDateText.setText(applyOrder.getApplyEndTime() != null
                    && !"".equals(applyOrder.getApplyEndTime()) ? DateUtils
                    .formatDateTime(Long
                            .valueOf(applyOrder.getApplyEndTime()))
                    : "");

            startAddressText.setText(applyOrder.getStartAddress() == null ? "" : applyOrder.getStartAddress());
            arriveAddressText.setText(applyOrder.getEndAddress() == null ? "" : applyOrder.getEndAddress());
            // With no stored message, both the text and the hint are cleared, so a read-only order
            // shows an empty box rather than the prompt.
            if (StringUtils.isEmpty(applyOrder.getApplyMsg())) {
                reasonEdit.setText("");
                reasonEdit.setHint("");
            } else {
                reasonEdit.setText(applyOrder.getApplyMsg());
            }

            // 等待审批的状态
            if ("100".equals(applyOrder.getApplyStatus())) {
                // Status "100": the form is locked read-only, the slide switch is hidden, and the
                // application name is shown in the mode label.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getResources().getText(
                        R.string.use_car_apply_waiting_str));
                modeText.setVisibility(View.VISIBLE);
                modeText.setText(applyOrder.getApplyName());
                slideButton.setVisibility(View.GONE);
                // 设置不可编辑
                startDateText.setEnabled(false);
                endDateText.setEnabled(false);
                startAddressText.setEnabled(false);
                arriveAddressText.setEnabled(false);
                reasonEdit.setEnabled(false);
                refuseLayout.setVisibility(View.GONE);
                // This label change goes with the click handler in initData, which sends status
                // "100" to cancelApply.
                submitButton.setText(getResources().getText(
                        R.string.use_car_apply_cancel_str));
            } else if ("300".equals(applyOrder.getApplyStatus())
                    || "400".equals(applyOrder.getApplyStatus())
                    || "500".equals(applyOrder.getApplyStatus())) {
                // Statuses "300", "400" and "500" show the refusal panel and leave the fields
                // editable. The previous values stay filled in, so the same application can be
                // sent again.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(applyOrder.getApplyStatusName());
                modeText.setVisibility(View.GONE);
                slideButton.setVisibility(View.VISIBLE);
                refuseLayout.setVisibility(View.VISIBLE);
                String note = applyOrder.getNote();
                // When the note is null or empty, the status name is shown in the refusal panel
                // instead.
                if (note == null || "".equals(note)) {
                    note = applyOrder.getApplyStatusName();
                }
                refuseReasonText.setText(note);
                // 启用状态
                startDateText.setEnabled(true);
                endDateText.setEnabled(true);
                startAddressText.setEnabled(true);
                arriveAddressText.setEnabled(true);
                reasonEdit.setEnabled(true);
                submitButton.setText(getResources().getText(
                        R.string.use_car_apply_again_str));
            } else {
                // Any other status, including "200", resets the form to blank and editable, as if
                // there were no order.
                statusText.setVisibility(View.GONE);
                modeText.setVisibility(View.GONE);
                slideButton.setVisibility(View.VISIBLE);
                slideButton.setChecked(true);
                refuseLayout.setVisibility(View.GONE);
                refuseReasonText.setText("");
                // 启用状态
                startDateText.setEnabled(true);
                endDateText.setEnabled(true);
                startAddressText.setEnabled(true);
                arriveAddressText.setEnabled(true);
                reasonEdit.setEnabled(true);
                startDateText.setText("");
                endDateText.setText("");
                startAddressText.setText("");
                arriveAddressText.setText("");
                reasonEdit.setText("");
                reasonEdit.setHint(getString(R.string.use_car_reason_hint_str));

                // Clearing these makes a later submit start from scratch and makes a cancel send
                // an empty id.
                applyId = "";// 申请订单ID
                useTime = 0;// 用车时间
                endTime = 0;
                submitButton.setText(getResources().getText(
                        R.string.use_car_apply_str));
            }

            // This runs after every status branch, so applyType overrides the setChecked(true)
            // above: "100" checks the switch and any other value unchecks it. submitApply maps
            // checked back to "100".
            if ("100".equals(applyOrder.getApplyType())) {
                slideButton.setChecked(true);
            } else {
                slideButton.setChecked(false);
            }
        } else {
            // No order: the same reset as the default status branch, except that the reason hint
            // is not restored here.
            statusText.setVisibility(View.GONE);
            modeText.setVisibility(View.GONE);
            slideButton.setVisibility(View.VISIBLE);
            refuseLayout.setVisibility(View.GONE);
            refuseReasonText.setText("");

            // 启用状态
            startDateText.setEnabled(true);
            endDateText.setEnabled(true);
            startAddressText.setEnabled(true);
            arriveAddressText.setEnabled(true);
            reasonEdit.setEnabled(true);
            startDateText.setText("");
            endDateText.setText("");
            startAddressText.setText("");
            arriveAddressText.setText("");
            reasonEdit.setText("");

            applyId = "";// 申请订单ID
            useTime = 0;// 用车时间
            endTime = 0;
            submitButton.setText(getResources().getText(
                    R.string.use_car_apply_str));
            slideButton.setChecked(true);
        }
        // The branch list is fetched again on every refresh, each time replacing the dialog and
        // its list.
        loadBranchList();
    }

    /**
     * 支行列表
     */
    private void loadBranchList() {
        // The request is identified only by the current user's id and phone.
        UserInfo user = UserManager.getInstance().getUserInfo();
        BaseRequestParams params = new BaseRequestParams();
        params.setUserId(user.getUserId());
        params.setPhone(user.getPhone());
        showProgress("");
        NetworkManager.getInstance().requestForm(params, ApiUrls.COMPANY_RAIL_NAME, CompanyRailNameResponse.class,
                new ResultCallBack<CompanyRailNameResponse>() {
                    @Override
                    public void onDataReturn(CompanyRailNameResponse object) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(object)) {
                            // The result is cast to ArrayList and kept for the emptiness check in
                            // the start-address click handler.
                            branchNames = (ArrayList<String>) object.getData().getResult();
                            // The chosen branch name is written straight into the start-address
                            // label, which submitApply later reads as the start address.
                            invoicePickDialog = new InvoicePickDialog(getActivity(), branchNames);
                            invoicePickDialog.setListener(new InvoicePickDialog.InvoicePickListener() {
                                @Override
                                public void onChoose(String type) {
                                    startAddressText.setText(type);
                                }

                                @Override
                                public void onDismiss(Object object) {
                                    // The dialog is closed through the listener instead of closing
                                    // itself.
                                    invoicePickDialog.dismiss();
                                }
                            });
                        }
                    }
                });
    }


    @Override
    public void initData() {
        // Removing focus first saves the typed reason before the request reads it. Status "100"
        // cancels the order; any other status, or no order, submits a new application.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reasonEdit.clearFocus(); // 丢失焦点，隐藏键盘
                if (applyOrder != null) {
                    if ("100".equals(applyOrder.getApplyStatus())) {
                        cancelApply();
                    } else {
                        submitApply();
                    }
                } else {
                    submitApply();
                }
            }
        });
        // The click only removes focus; the switch's checked value is read later, in submitApply.
        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reasonEdit.clearFocus(); // 丢失焦点，隐藏键盘
            }
        });
        // Unlike the start address, the destination comes from the address search screen.
        arriveAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectAddress(arriveAddressText);
            }
        });

        // On focus, the box grows to three lines and animates from the saved height to twice that
        // height over 400 ms, for example 48 to 96 px. On blur, it stays expanded if any trimmed
        // text remains; otherwise it collapses back to one line.
        reasonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                ValueAnimator valueAnimator;
                if (hasFocus) {
                    // The height is captured only once, so it always records the collapsed size
                    // and not a height reached mid-animation.
                    if (reasonEditHeight == 0) {
                        reasonEditHeight = reasonEdit.getHeight();
                    }

                    reasonEdit.setLines(3);

                    valueAnimator = ValueAnimator.ofInt(reasonEditHeight,
                            reasonEditHeight * 2);
                } else {
                    // The trimmed text is kept in reasonText; only an empty box lets the collapse
                    // animation run.
                    reasonText = reasonEdit.getText().toString().trim();
                    if (!"".equals(reasonText) && reasonText != null) {
                        return;
                    }
                    reasonEdit.setLines(1);

                    valueAnimator = ValueAnimator.ofInt(reasonEditHeight * 2,
                            reasonEditHeight);
                }

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Each frame writes the height directly into the layout params and
                        // requests a new layout, so the resize happens while the animation runs.
                        reasonEdit.getLayoutParams().height = value;
                        reasonEdit.requestLayout();
                    }
                });
                valueAnimator.setDuration(400).start();
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current value is passed so the picker can reopen at the time already chosen.
                pickTime(startDateText, useTime);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pickTime(endDateText, endTime);
            }
        });

        startAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog opens only when branches were loaded; otherwise a toast explains that
                // no branch information is available.
                if (branchNames != null && branchNames.size() > 0 && invoicePickDialog != null) {
                    invoicePickDialog.show();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.no_branch_info_str));
                }
            }
        });
    }

    /**
     * 选用车时间
     */
    private void pickTime(TextView dateText, long initTime) {
        reasonEdit.clearFocus(); // 丢失焦点，隐藏键盘
        // A single dialog is shared by both date fields. It starts at the current time when first
        // created, so initTime is ignored on the first call. On later calls, an initTime of 0
        // leaves the dialog at whatever it last showed.
        if (timePickDialog == null) {
            timePickDialog = new TimePickWheelDialog(getContext(),
                    System.currentTimeMillis());
        } else if (0 != initTime) {
            timePickDialog.setTime(initTime);
        }
        // The listener is replaced on each call, so the result goes to the field whose click
        // opened the dialog.
        timePickDialog.setDateTimeSetListener(new TimePickWheelDialog.OnDateTimeSetListener(
        ) {
            @Override
            public void OnDateTimeSet(Dialog dialog, long date) {
                // Times that are not in the future are replaced by the current time. For example,
                // choosing 10:00 when it is 10:05 stores and shows 10:05.
                if (date > System.currentTimeMillis()) {
                    dateText.setText(DateUtils.formatDateTime(date));
                } else {
                    date = System.currentTimeMillis();
                    dateText.setText(DateUtils.formatDateTime(date));
                }
                // TextView does not override equals, so this is an identity check that tells the
                // start field from the end field.
                if (dateText.equals(startDateText)) {
                    useTime = date;
                } else {
                    endTime = date;
                }
            }
        });
        timePickDialog.show();
    }

    /**
     * 选择地址
     */
    private void selectAddress(final TextView addressText) {
        reasonEdit.clearFocus(); // 丢失焦点，隐藏键盘
        // The listener is registered before the search activity starts, because the result arrives
        // through this callback and not through an activity result.
        AccountManager.getInstance().setOnPoiSelectListener(new OnPoiSelectListener() {
            @Override
            public void onPoiSelected(PoiInfo poi, int confirmType) {
                // Results with no title or no address are ignored and leave the label unchanged.
                if (TextUtils.isEmpty(poi.getPoiTitle())
                        || TextUtils.isEmpty(poi.getPoiAddress()))
                    return;
                // Only confirmType 1 applies a result. POI types 2, 3 and 4 are not saved; any
                // other type is stored in PoiTable with type 1 and state 0.
                if (confirmType == 1) {
                    if (3 != poi.getPoiType() && 4 != poi.getPoiType() && 2 != poi.getPoiType()) {
                        /** 保存地址到本地数据库 */
                        ContentValues value = new ContentValues();
                        value.put(PoiTable.COLUMN_POI_ID,
                                poi.getPoiId());
                        value.put(
                                PoiTable.COLUMN_TYPE, 1);
                        value.put(PoiTable.COLUMN_TITLE, poi.getPoiTitle());
                        value.put(PoiTable.COLUMN_ADDRESS, poi.getPoiAddress());
                        value.put(PoiTable.COLUMN_LAT,
                                poi.getPoiLat());
                        value.put(PoiTable.COLUMN_LON,
                                poi.getPoiLon());
                        value.put(PoiTable.COLUMN_STATE, 0);
                        LibraryInitializer.getInstance(getActivity()).insert(
                                PoiTable.TABLE_NAME, value);
                    }

                    // Clears the manager's selecting flag before showing the chosen title in the
                    // label.
                    DataAndMarkerManager.getInstance().setSelectingPoi(false);
                    addressText.setText(poi.getPoiTitle());
                }
            }
        });
        Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
        // Selection type 1, which matches the confirmType the callback above accepts.
        intent.putExtra("poi_choose_type_key", 1);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * 取消申请
     */
    private void cancelApply() {
        // Sends the applyId captured by the last refreshApplyState.
        UserInfo user = UserManager.getInstance().getUserInfo();
        CancelApplyCarParams params = new CancelApplyCarParams();
        params.setUserId(user.getUserId());
        params.setPhone(user.getPhone());
        params.setApplyId(applyId);
        showProgress("");
        NetworkManager.getInstance().requestForm(params, ApiUrls.CANCEL_APPLY_CAR, CancelCarOrderResponse.class,
                new ResultCallBack<CancelCarOrderResponse>() {
                    @Override
                    public void onDataReturn(CancelCarOrderResponse object) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(object)) {
                            // On success, the stored status is cleared, polling stops and
                            // OrderManager drops its order, so refreshApplyState then takes the
                            // no-order branch.
                            SharedPrefUtils.put(getContext(), "applystatus", "");
                            OrderManager.getInstance().stopApplyStatusPolling();
                            OrderManager.getInstance();
                            OrderManager.setApplyOrder((ApplyOrder) null);
                            refreshApplyState();
                        }
                    }
                });
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // A checked switch sends "100" and an unchecked one sends "200", the same mapping
        // refreshApplyState uses for applyType.
        String type = "100";// 用车类型
        if (!slideButton.getChecked()) {
            type = "200";
        }
        // 用车事由
        String reason = reasonEdit.getText().toString().trim();

        // 出发地
        String startAddress = startAddressText.getText().toString().trim();
        String arriveAddress = arriveAddressText.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and stops the submit.
        // Example: useTime 1000 and endTime 1000 pass both zero checks but fail the ordering
        // check, because equal times are rejected.
        if (0 == useTime) {
            ToastUtils.show(getActivity(),
                    getString(R.string.use_car_apply_nostarttime_str));
            return;
        }
        if (0 == endTime) {
            ToastUtils.show(getActivity(),
                    getString(R.string.use_car_apply_noendtime_str));
            return;
        }
        if (useTime >= endTime) {
            ToastUtils.show(getActivity(),
                    getString(R.string.use_car_apply_time_wrong_str));
            return;
        }
        // The start address is the branch name chosen in the dialog, trimmed.
        if (startAddress == null || "".equals(startAddress)) {
            ToastUtils.show(getActivity(),
                    getString(R.string.use_car_apply_nostartadd_str));
            return;
        }
        if (arriveAddress == null || "".equals(arriveAddress)) {
            ToastUtils.show(getActivity(),
                    getString(R.string.use_car_apply_noendadd_str));
            return;
        }
        UserInfo user = UserManager.getInstance().getUserInfo();
        StartApplyCarParams params = new StartApplyCarParams();
        params.setUserId(user.getUserId());
        params.setApplyType(type);
        // Times are sent as decimal millisecond strings, the same form refreshApplyState parses
        // with Long.valueOf.
        params.setApplyUseTime(String.valueOf(useTime));
        params.setApplyEndTime(String.valueOf(endTime));
        params.setApplyMsg(reason);
        params.setStartAddress(startAddress);
        params.setEndAddress(arriveAddress);
        params.setPhone(user.getPhone());
        showProgress("");
        NetworkManager.getInstance().requestForm(params, ApiUrls.START_APPLY_CAR, ApplyOrderResponse.class,
                new ResultCallBack<ApplyOrderResponse>() {
                    @Override
                    public void onDataReturn(ApplyOrderResponse object) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(object)) {
                            dismissProgress();
                            // A "100" or "200" reply sets needRefresh so the status callback
                            // requests the order once more, stores "isfirst" as true and starts
                            // polling. Any other reply stops polling. In every success case the
                            // order is requested again, so OrderManager holds the server's current
                            // copy.
                            if (object.getData().getApplyStatus().equals("100") || object.getData().getApplyStatus().equals("200")) {
                                needRefresh = true;
                                SharedPrefUtils.put(getContext(), "isfirst", true);
                                OrderManager.getInstance().startApplyStatusPolling();
                            } else {
                                OrderManager.getInstance().stopApplyStatusPolling();
                            }
                            OrderManager.getInstance().requestApplyOrder();
                        }
                    }
                });
    }

}
