/*
 * Long-term rental screen: a snapping horizontal pager shows the lease offers for a city, and a
 * form with name, phone and SMS code submits the selected car type. Startup runs initPager, which
 * sets a default city and wires the pager, and then loadCity. A located city, or the default city
 * if location fails, then triggers loadCharges, which refills the list shared with the adapter and
 * preselects the first offer. Page changes set selectedIndex and carTypeId, which the call dialog
 * and submission read. Text edits, page changes, city changes and data loads all call
 * updateCommitButton to gate the commit button. A WeakHandler message loop drives the SMS resend
 * countdown through countdown and counting.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.async.AsyncExecutor;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.SmsCodeBean;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.InputValidator;
import com.pridadex.dorvafen.view.BannerIndicator;
import com.pridadex.dorvafen.view.recyclerview_pager.PageOffsetHelper;
import com.pridadex.dorvafen.view.recyclerview_pager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class LongRentFragment extends BaseFragment implements IHandlerMessage, TextWatcher {

    TextView cityText;
    RecyclerViewPager pager;
    BannerIndicator indicator;
    Button commitButton;
    EditText nameEdit;
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeButton;
    TextView callLinkText;
    RelativeLayout infoForm;
    ImageView noDataImage;

    LongRentAdapter adapter;

    /**
     * Delivers the countdown messages to handlerCallback.
     */
    WeakHandler<LongRentFragment> handler = new WeakHandler<>(this);
    /**
     * Seconds shown on the resend button. handlerCallback decrements it and sets it back to 60
     * when the countdown ends or is cancelled.
     */
    private int countdown = 60;
    /**
     * True while the countdown runs. sendSmsCode sends no new request while it is set.
     */
    private boolean counting = false;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled, never
     * replaced, so the adapter always sees current data.
     */
    private List<LongLeaseChargeBean> charges = new ArrayList<>();

    private CityBean city;
    private Point screenSize = new Point();

    /**
     * String id of the selected offer's car type. It is null between a reload and its result,
     * which keeps the commit button disabled.
     */
    private String carTypeId;
    /**
     * Page index into charges, read by showCallDialog and callLinkman.
     */
    private int selectedIndex;

    /**
     * Kept so loadCharges can remove the old decoration before adding a new one; otherwise offsets
     * from each load would stack.
     */
    private PageOffsetHelper pageDecoration;

    /**
     * Taken from the fragment arguments and forwarded to the city list screen.
     */
    private int currentCityCode;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initPager must run first: it creates the adapter and the default city that loadCharges
        // needs, including on loadCity's error path.
        super.onActivityCreated(savedInstanceState);
        initPager();
        loadCity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Runtime permissions exist only from Android 6.0 (M), so earlier versions skip the check.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //步骤1：创建权限检查类
            PermissionChecker permissionChecker = new PermissionChecker(this.getActivity());
            permissionChecker.checkPermission();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending countdown tick so handlerCallback does not update a destroyed view,
        // and resets the state so a new view starts fresh.
        handler.removeMessages(61444);
        countdown = 60;
        counting = false;

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_long_rent, null);
        cityText = view.findViewById(R.id.tv_city);
        pager = view.findViewById(R.id.rvp_saleDisplay);
        indicator = view.findViewById(R.id.bi_indicator);
        commitButton = view.findViewById(R.id.btn_commit);
        nameEdit = view.findViewById(R.id.et_PersonName);
        phoneEdit = view.findViewById(R.id.et_phoneNum);
        codeEdit = view.findViewById(R.id.et_code);
        getCodeButton = view.findViewById(R.id.btn_getCode);
        callLinkText = view.findViewById(R.id.right_top);
        infoForm = view.findViewById(R.id.rl_infoForm);
        noDataImage = view.findViewById(R.id.iv_noData);
        cityText.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        view.findViewById(R.id.back_btn).setOnClickListener(clickListener);
        callLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });
        return view;
    }

    /**
     * One listener serves four views and dispatches by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_city) {
                Intent intent = new Intent(LongRentFragment.this.getActivity(), CityListActivity.class);
                // city is never null here because initPager sets a default. Request code 305 is
                // the one onActivityResult handles.
                intent.putExtra("selectedCityCode", city.getCityCode() + "");
                intent.putExtra("currentCityCode", currentCityCode + "");
                startActivityForResult(intent, 305);
            } else if (id == R.id.btn_commit) {
                // Clicks only arrive while the button is enabled. Rechecking first catches state
                // that changed without a text edit.
                updateCommitButton();
                submitOrder();
            } else if (id == R.id.btn_getCode) {
                sendSmsCode(phoneEdit.getText().toString().trim());
            } else if (id == R.id.back_btn) {
                getActivity().finish();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker result (305) is handled. A result without a city keeps the current
        // city, but the button is still rechecked.
        switch (requestCode) {
            case 305: {
                if (resultCode == Activity.RESULT_OK) {

                    city = (CityBean) data.getSerializableExtra("city");

                    if (city != null) {
                        cityText.setText(city.getName());
                        loadCharges(false);
                    }
                    updateCommitButton();
                }
            }
        }
    }

    @Override
    public void onDetachView() {

    }

    /**
     * A located city is accepted only if it has an operator id, because loadCharges queries by it.
     * If that check fails nothing is loaded, and if the request fails the offers for the default
     * city are loaded silently.
     */
    private void loadCity() {
        HttpApi httpApi = new HttpApi();
        httpApi.getCityByLocation(getActivity(), new JsonCallback<CityBean>(CityBean.class) {
            @Override
            public void onSuccess(CityBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getOperatorId())) {
                    city = bean;
                    cityText.setText(city.getName());
                    loadCharges(true);
                }
            }

            @Override
            public void onError(HttpError error) {
                loadCharges(true);
            }
        });
    }

    /**
     * Disables the button first and returns at the first failing check, so it ends enabled only
     * when city, car type, name, code and a valid phone number are all present.
     */
    private void updateCommitButton() {
        commitButton.setEnabled(false);
        if (city == null) return;
        if (TextUtils.isEmpty(carTypeId)) return;
        if (TextUtils.isEmpty(nameEdit.getText())) return;
        if (TextUtils.isEmpty(codeEdit.getText())) return;
        if (TextUtils.isEmpty(nameEdit.getText())) return;
        if (!InputValidator.isPhoneNumber(phoneEdit.getText().toString())) return;

        commitButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Registered on the name, phone and code fields in initPager, so every edit rechecks the
     * button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        updateCommitButton();
    }

    /**
     * Sends the form with the selected carTypeId and the current city. City code and operator id
     * are turned into strings. A progress dialog shows from onStart to onFinish, and a successful
     * response clears the form.
     */
    private void submitOrder() {
        UmengHelper.getINSTANCE().onEvent("long_rent_click");
        //发送提交请求
        String code = codeEdit.getText().toString().trim();
        String cityCode = city.getCityCode() + "";
        String cityName = city.getName();
        String personName = nameEdit.getText().toString().trim();
        String operatorId = city.getOperatorId() + "";
        String phone = phoneEdit.getText().toString().trim();
        HttpApi httpApi = new HttpApi();

        httpApi.submitMemberCarInfo(getContext(), code, carTypeId, cityCode, cityName, personName, operatorId, phone,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse bean) {
                        Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        resetForm();
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * Clearing the fields fires afterTextChanged. A running countdown is cancelled here too, so a
     * new code can be requested right away.
     */
    private void resetForm() {
        nameEdit.setText("");
        phoneEdit.setText("");
        codeEdit.setText("");
        if (counting) {
            countdown = 60;
            counting = false;
            getCodeButton.setEnabled(true);
            handler.removeMessages(61444);
        }
        getCodeButton.setText("发送验证码");
        commitButton.setEnabled(false);
    }

    /**
     * silent is true for the startup load (no progress dialog) and false after a city change. The
     * list, indicator and carTypeId are reset before the request, so stale offers vanish and
     * commit stays disabled until new data arrives.
     */
    private void loadCharges(final boolean silent) {
        charges.clear();
        adapter.notifyDataSetChanged();
        indicator.setVisibility(View.GONE);
        carTypeId = null;

        HttpApi httpApi = new HttpApi();
        httpApi.listLongLeaseCharges(getContext(), city.getOperatorId(), new JsonCallback<List<LongLeaseChargeBean>>(new TypeToken<List<LongLeaseChargeBean>>() {
        }.getType()) {
            @Override
            public void onFinish() {
                updateCommitButton();
                if (!silent) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onStart() {
                if (!silent) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(List<LongLeaseChargeBean> bean) {
                // An empty result is routed to onError with null, which skips the default error
                // handling but still shows the no-data state.
                if (bean == null || bean.size() <= 0) {
                    onError((HttpError) null);
                } else {
                    noDataImage.setVisibility(View.GONE);
                    infoForm.setVisibility(View.VISIBLE);
                    // The first offer is preselected to match scrollToPosition(0) below.
                    carTypeId = bean.get(0).getCarTypeId() + "";

                    charges.addAll(bean);
                    if (TextUtils.isEmpty(bean.get(0).getLinkmanPhone())) {
                        callLinkText.setVisibility(View.GONE);
                    } else {
                        callLinkText.setVisibility(View.VISIBLE);
                    }
                    pager.removeItemDecoration(pageDecoration);
                    // The offset passed is (screen width − 300 dp) / 20. For example, a 1080 px
                    // screen where 300 dp is 900 px gives 180 / 20 = 9.
                    pageDecoration = new PageOffsetHelper((screenSize.x - dpToPx(300.0F)) / 20,
                            adapter.getItemCount());
                    pager.addItemDecoration(pageDecoration);
                    adapter.notifyDataSetChanged();
                    // The indicator shows one dot per loaded offer.
                    indicator.setMaxCount(adapter.getItemCount());
                    pager.scrollToPosition(0);
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (error != null) {
                    super.onError(error);
                }
                noDataImage.setVisibility(View.VISIBLE);
                infoForm.setVisibility(View.GONE);
                callLinkText.setVisibility(View.GONE);
            }
        });
    }

    // 验证码倒计时，每秒刷新一次按钮文字
    @Override
    public void handlerCallback(Message msg) {
        // Each tick while countdown > 0 shows the value, decrements it and schedules the next tick
        // 1000 ms later. Starting from 60 the button shows 60 down to 1, then at 0 it resets to 60
        // and is enabled again.
        if (msg.what == 61444) {
            if (countdown > 0) {
                counting = true;
                getCodeButton.setEnabled(false);
                getCodeButton.setText(getResources().getString(R.string.login_reget_code, countdown-- + ""));
                handler.sendEmptyMessageDelayed(61444, 1000);
            } else {
                countdown = 60;
                counting = false;
                getCodeButton.setText(getResources().getString(R.string.resend_code));
                getCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * An invalid number clears the code field and sends nothing. While a countdown runs, clicks
     * are ignored. The button is disabled when the request starts and enabled again only on error.
     */
    private void sendSmsCode(String phoneNumber) {
        if (!InputValidator.validatePhoneNumber(phoneNumber, getActivity())) {
            codeEdit.setText("");
            return;
        }
        if (!counting) {
            final HttpApi httpApi = new HttpApi();
            JsonCallback jsonCallback = new JsonCallback<SmsCodeBean>(SmsCodeBean.class) {

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    getCodeButton.setEnabled(false);
                }

                @Override
                public void onSuccess(SmsCodeBean data) {
                    showToast("验证码已发送");
                    getCodeButton.setEnabled(false);
                    // Posts the first countdown message from AsyncExecutor, and handlerCallback
                    // then takes over the one-second loop.
                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = 61444;
                            handler.sendMessage(message);
                        }
                    });
                }

                @Override
                public void onError(HttpError error) {
                    getCodeButton.setEnabled(true);
                    if (!TextUtils.isEmpty(error.getErrorMsg())) {
                        Toast.makeText(getActivity(), error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            };
            httpApi.requestSmsCode(getActivity(), phoneNumber, jsonCallback);
            // Clears any code typed earlier as soon as a new one is requested, so an old code is
            // not submitted, and rechecks the button.
            if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                codeEdit.setText("");
                updateCommitButton();
            }
        }
    }

    /**
     * 创建拨打电话的dialog方法
     */
    public void showCallDialog() {
        // Returns when no offer exists at selectedIndex, for example while the list is empty
        // during a reload.
        if (charges == null || charges.size() <= selectedIndex) return;

        String linkman = charges.get(selectedIndex).getLinkmanName();
        String linkPhone = charges.get(selectedIndex).getLinkmanPhone();

        new CommonDialog(getContext()).builder().setTitle("拨打租车电话").setMsg(linkman + " " + linkPhone)
                .setPositiveButton("拨打电话", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On M and above it calls directly only if the checker reports the
                        // permission, and otherwise asks for it. Earlier versions call directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionChecker permissionChecker = new PermissionChecker(getActivity());
                            if (permissionChecker.checkPermission()) {
                                callLinkman();
                                return;
                            }
                            requestCallPermission();
                            return;
                        }
                        callLinkman();
                    }
                }, true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setCancelable(true).setCanceledOnTouchOutside(true).show();

    }

    /**
     * ACTION_CALL dials without further user input. The only caller in this class checks the call
     * permission first on M and above.
     */
    @SuppressLint("MissingPermission")
    public void callLinkman() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // 指定具体的号码
        intent.setData(Uri.parse("tel:" + charges.get(selectedIndex).getLinkmanPhone()));
        // 开启一个新的活动
        getActivity().startActivity(intent);
    }

    /**
     * The default city keeps city non-null before location returns. The screen size measured here
     * sizes the page decoration in loadCharges. getArguments must not be null.
     */
    protected void initPager() {
        city = new CityBean();
        city.setCityCode(110100);
        city.setName("北京市");
        city.setOperatorId("1002");
        cityText.setText(city.getName());
        currentCityCode = getArguments().getInt("currentCityCode", 110100);
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        // Makes a fling settle on exactly one offer card.
        new PagerSnapHelper().attachToRecyclerView(pager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        adapter = new LongRentAdapter(getActivity(), charges);
        pager.setAdapter(adapter);
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        pager.setHasFixedSize(true);
        pager.setLongClickable(false);
        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPostion, int newPostion) {
                // Each page change updates the selection, the car type used by submission, the
                // indicator, the commit button and whether the call link is visible.
                if (charges == null) return;

                selectedIndex = newPostion;

                carTypeId = charges.get(newPostion).getCarTypeId() + "";
                indicator.setCurrentPostion(newPostion);
                updateCommitButton();
                if (TextUtils.isEmpty(charges.get(newPostion).getLinkmanPhone())) {
                    callLinkText.setVisibility(View.GONE);
                } else {
                    callLinkText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
