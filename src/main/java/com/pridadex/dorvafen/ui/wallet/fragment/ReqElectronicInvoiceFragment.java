/*
 * Runs a form for requesting an electronic invoice as a person or a company, with a company-name
 * lookup while typing. createView binds the views, reads the allowed amount from the arguments and
 * loads the saved invoice details, and afterViewCreated then attaches the listeners. From then on,
 * every text change re-checks whether submitting is allowed and shows the clear icons. In company
 * mode it also searches companies by the typed title and shows the matches in a dropdown list, and
 * picking a match fills the title and tax number. invoiceType (0 personal, 1 company) is shared by
 * loading, validation, searching and JSON building, and submitting validates the fields, posts
 * JSON and opens the success screen.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CompanySearchResultBean;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.utils.AmountInputFilter;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.InputValidator;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.adapter.CompanySearchAdapter;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:申请电子发票
 */

public class ReqElectronicInvoiceFragment extends BaseFragment
        implements TextWatcher, RadioGroup.OnCheckedChangeListener,
        CompanySearchAdapter.ItemSelectedListener {

    /**
     * Views are bound by ButterKnife in createView and are null before that call.
     */
    @Bind(R.id.et_invoice_amount)
    EditText mInvoiceAmountEdt; // 开发票金额
    @Bind(R.id.rb_personal)
    RadioButton mPersonalRb; // 个人
    @Bind(R.id.rb_company)
    RadioButton mCompanyRb; // 公司
    @Bind(R.id.rg_invoice_type)
    RadioGroup mInvoiceTypeRg; // 发票类型选择
    @Bind(R.id.et_invoice_title)
    EditText mInvoiceTitleEdt; // 发票抬头
    @Bind(R.id.et_invoice_nashui_code)
    EditText mInvoiceNashuiCodeEdt; // 纳税识别号
    @Bind(R.id.ll_invoice_nashui_code)
    LinearLayout mInvoiceNashuiCodeLl; // 纳税识别号可见性封装
    @Bind(R.id.et_invoice_tel)
    EditText mInvoiceTelEdt; // 电话
    @Bind(R.id.et_invoice_email)
    EditText mInvoiceEmailEdt; // 邮箱
    @Bind(R.id.btn_req_invoice)
    Button btnReqInvoice; // 提交申请
    @Bind(R.id.ll_popup_window)
    LinearLayout mPopupWindow;
    @Bind(R.id.ll_company_list)
    ListView mCompanyList;
    @Bind(R.id.iv_clear_title)
    ImageView mClearTitle;
    @Bind(R.id.iv_clear_nashui_code)
    ImageView mClearNaShuiCode;
    /**
     * 0 means personal and 1 means company; it decides tax-number visibility, validation, form
     * filling, searching and the "classify" value.
     */
    private int invoiceType;// 发票个人/企业
    /**
     * The upper limit for the invoice amount, taken from the arguments; the hint, the input filter
     * and checkAmount all use it.
     */
    private float invoiceAmount; // 开发票金额
    /**
     * Replaced on each matching search result, and cleared when new text is typed and in
     * onDestroy.
     */
    private CompanySearchAdapter companyAdapter; // 公司搜索列表

    {
        // Starts in personal mode, so the first loadWebContent requests type 1.
        invoiceType = 0;
    }

    /**
     * 初始化
     *
     * @param b 传参
     * @return 实例
     */
    public static ReqElectronicInvoiceFragment newInstance(Bundle b) {
        // The bundle must hold a Float under "req_invoice_amount": createView casts and unboxes
        // it, which throws if it is missing or of another type.
        ReqElectronicInvoiceFragment f = new ReqElectronicInvoiceFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * 加载布局
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_req_electronic_invoice, null);
        // Binding must come before any view field is used below.
        ButterKnife.bind(this, rootView);
        invoiceAmount = (Float) getArguments().getSerializable("req_invoice_amount");
        // 设置单选框图标
        Drawable drawable = getResources().getDrawable(R.drawable.ic_checkbox_bg);
        // setCompoundDrawables draws with the bounds as set, so each icon is sized to 14dp square
        // first; each button gets its own Drawable object.
        drawable.setBounds(0, 0, dpToPx(14), dpToPx(14));
        mPersonalRb.setCompoundDrawables(drawable, null, null, null);
        // 设置单选框图标
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_checkbox_bg);
        drawable1.setBounds(0, 0, dpToPx(14), dpToPx(14));
        mCompanyRb.setCompoundDrawables(drawable1, null, null, null);

        // 填充开发票默认值
        mInvoiceAmountEdt.setHint("可开发票" + invoiceAmount + "元");
        // Loads saved details for the current invoiceType as soon as the view exists.
        loadWebContent();
        return rootView;
    }

    /**
     * 加载发票信息
     */
    @Override
    public void loadWebContent() {
        HttpApi apiClient = new HttpApi();
        // Maps the local type to the request parameter: personal 0 becomes 1 and company 1 becomes
        // 2.
        apiClient.getInvoiceByType(getContext(), invoiceType == 0 ? 1 : 2, new JsonCallback<InvoiceBean>
                (InvoiceBean.class) {
            @Override
            public void onSuccess(InvoiceBean bean) {
                // A null result or an error leaves the form as it is.
                if (bean == null) {
                    return;
                }
                // 填充发票表单
                fillInvoiceForm(bean);
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    /**
     * 填充发票表单
     *
     * @param bean info
     */
    private void fillInvoiceForm(InvoiceBean bean) {
        // 发票抬头
        mInvoiceTitleEdt.setText(bean.getInvoiceHeader());
        // These setText calls fire onTextChanged once the watchers are attached, so the submit
        // button state is recomputed after a load.
        mInvoiceTelEdt.setText(bean.getReceiverPhone());
        mInvoiceEmailEdt.setText(bean.getReceiverEmail());
        // Only company mode fills the tax number; in personal mode that field keeps its old text.
        if (invoiceType == 1) { // 公司发票需要填充纳税识别号
            mInvoiceNashuiCodeEdt.setText(bean.getTaxRecognition());
        }
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        mInvoiceTypeRg.setOnCheckedChangeListener(this);
        mInvoiceAmountEdt.addTextChangedListener(this);
        mInvoiceAmountEdt.setFilters(new InputFilter[]{new AmountInputFilter(getActivity(), invoiceAmount, true)});
        // All five fields share this one watcher, and onTextChanged re-reads every field rather
        // than the one that changed.
        mInvoiceTitleEdt.addTextChangedListener(this);
        mInvoiceNashuiCodeEdt.addTextChangedListener(this);
        mInvoiceTelEdt.addTextChangedListener(this);
        mInvoiceEmailEdt.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // 修改按钮是否可以点击状态，同时显示清空图标
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is off when the amount or title is empty, or when phone and email are both
        // empty. Example: amount "10", title "A", phone "" and email "a@b" enables it in personal
        // mode.
        if (TextUtils.isEmpty(mInvoiceAmountEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceTitleEdt.getText().toString().trim()) ||
                (TextUtils.isEmpty(mInvoiceTelEdt.getText().toString().trim()) &&
                        TextUtils.isEmpty(mInvoiceEmailEdt.getText().toString().trim()))) {
            btnReqInvoice.setEnabled(false);
        } else {
            // 企业时候，检查纳税识别号是否有输入
            if (invoiceType == 1) {
                // Company mode also requires a non-empty tax number before enabling.
                btnReqInvoice.setEnabled(!TextUtils.isEmpty(mInvoiceNashuiCodeEdt.getText().toString().trim()));
            } else {
                btnReqInvoice.setEnabled(true);
            }
        }
        // The clear icons are only made visible here; only their own click handlers hide them
        // again.
        if (!TextUtils.isEmpty(mInvoiceTitleEdt.getText().toString().trim())) {
            mClearTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mInvoiceNashuiCodeEdt.getText().toString().trim())) {
            mClearNaShuiCode.setVisibility(View.VISIBLE);
        }
        // 如果选择的是公司发票，检索公司参数
        if (invoiceType == 1 && mInvoiceTitleEdt.hasFocus()) {
            if (companyAdapter != null) {
                companyAdapter.clear();
            }
            searchCompany();
        }
    }

    // 选择发票
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch updates the tax-number row and title hint, then reloads the saved details
        // for the new type, which overwrite the fields on success.
        switch (checkedId) {
            case R.id.rb_personal:// 个人发票
                mInvoiceNashuiCodeLl.setVisibility(View.GONE);
                mInvoiceTitleEdt.setHint("请填写个人名称");
                invoiceType = 0;
                loadWebContent();
                break;
            case R.id.rb_company:// 企业发票 需要额外填写纳税识别号
                mInvoiceNashuiCodeLl.setVisibility(View.VISIBLE);
                mInvoiceTitleEdt.setHint("请填写公司名称");
                invoiceType = 1;
                loadWebContent();
                break;
        }
    }

    @OnClick({R.id.btn_req_invoice, R.id.iv_clear_title, R.id.iv_clear_nashui_code, R.id.tv_close_popupwindow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_req_invoice:
                submitInvoice();
                break;
            case R.id.iv_clear_title:
                // Clearing the title also hides the suggestion list; the empty setText still goes
                // through onTextChanged.
                mPopupWindow.setVisibility(View.GONE);
                mInvoiceTitleEdt.setText("");
                mClearTitle.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_nashui_code:
                mInvoiceNashuiCodeEdt.setText("");
                mClearNaShuiCode.setVisibility(View.GONE);
                break;
            case R.id.tv_close_popupwindow:
                mPopupWindow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交发票
     */
    private void submitInvoice() {
        // Checks run in order, and the first failure shows its own toast and stops the submit.
        if (!checkAmount()) { // 检查开票金额
            return;
        }
        if (!checkTitle()) { // 检查抬头
            return;
        }
        // Phone and email are each validated only when filled, and one passing is enough. Example:
        // a valid phone with a malformed email toasts the email error but still submits.
        boolean checkPhone = false;
        if (!TextUtils.isEmpty(mInvoiceTelEdt.getText().toString().trim())) {
            checkPhone = checkPhone();
        }
        boolean checkEmail = false;
        if (!TextUtils.isEmpty(mInvoiceEmailEdt.getText().toString().trim())) {
            checkEmail = checkEmail();
        }
        if (!checkPhone && !checkEmail) { // 邮箱/手机至少一个有效
            return;
        }
        if (invoiceType == 1) {
            if (!checkTaxNumber()) { // 检查纳税识别号
                return;
            }
        }
        // A null result from a JSON failure means nothing is sent.
        String json = buildInvoiceJson();
        if (!TextUtils.isEmpty(json)) {
            HttpApi client = new HttpApi();
            client.submitData(getActivity(), json, new JsonCallback<BaseResponse>
                        (BaseResponse.class) {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // On success it opens the success screen with the value 17 and finishes
                        // the host activity.
                        PayDepositSuccessActivity.start(getActivity(), 17);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(HttpError error) {
                        // The base handling runs first, then the progress dialog opened in onStart
                        // is closed.
                        super.onError(error);
                        dismissProgressDialog();
                    }
                });
        }
    }

    // 封装销售发票params json
    private String buildInvoiceJson() {
        // Reads trimmed field values; the amount already parsed in checkAmount, so Float.valueOf
        // succeeds here.
        String invoiceAmountStr = mInvoiceAmountEdt.getText().toString().trim();
        String invoiceTitle = mInvoiceTitleEdt.getText().toString().trim();
        String invoiceTel = mInvoiceTelEdt.getText().toString().trim();
        String invoiceEmail = mInvoiceEmailEdt.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            params.put("invoiceValue", Float.valueOf(invoiceAmountStr)); // 开票金额
            // Fixed values that the form never changes.
            params.put("billingTypeNew", 1); // 类型
            params.put("invoiceTypeNew", 1); // 抬头格式
            params.put("invoiceHeader", invoiceTitle); // 抬头
            params.put("invoiceType", "租赁费"); // 销售商品类型
            // classify is 0 for personal and 1 for company, and only company requests carry
            // taxRecognition.
            if (invoiceType == 0) {
                params.put("classify", 0); // 0个人 1公司
            } else {
                String taxRecognition = mInvoiceNashuiCodeEdt.getText()
                        .toString()
                        .trim();
                params.put("classify", 1);
                params.put("taxRecognition", taxRecognition); // 纳税识别号
            }
            // 电话、邮箱非空时传入
            if (!TextUtils.isEmpty(invoiceTel)) {
                params.put("receiverPhone", invoiceTel);
            }
            if (!TextUtils.isEmpty(invoiceEmail)) {
                params.put("receiverEmail", invoiceEmail);
            }
            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 按输入的抬头搜索公司列表并展示
    private void searchCompany() {
        HttpApi apiClient = new HttpApi();
        // The query is the trimmed title text at the moment of the change.
        apiClient.searchCompany(getContext(), mInvoiceTitleEdt.getText().toString().trim(), new
                JsonCallback<CompanySearchResultBean>(CompanySearchResultBean.class) {
                    @Override
                    public void onSuccess(CompanySearchResultBean bean) {
                        // 更新数据
                        if (bean == null || (bean.getEnterpriseNameList() != null &&
                                bean.getEnterpriseNameList().size() <= 0)) {
                            mPopupWindow.setVisibility(View.GONE);
                            return;
                        }
                        // 仅当结果与当前输入一致时展示
                        if (bean.getEnterpriseName().equals(mInvoiceTitleEdt.getText()
                                .toString()
                                .trim())) {
                            // A new adapter is built for each accepted result, with this fragment
                            // as its listener so a pick reaches onItemSelect.
                            companyAdapter = new CompanySearchAdapter(getContext()
                                    ,
                                    bean.getEnterpriseNameList());
                            companyAdapter.setItemSelectedListener
                                    (ReqElectronicInvoiceFragment.this);
                            mCompanyList.setAdapter(companyAdapter);
                            mCompanyList.setOnItemClickListener(companyAdapter);
                            // The list height is fitted to its rows before the list is shown.
                            adjustListViewHeight(mCompanyList);
                            mPopupWindow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        mPopupWindow.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sets the list height to the sum of every row's measured height plus one divider between each
     * pair of rows. Example: 3 rows of 40px with a 1px divider gives 120 + 2 = 122.
     */
    public void adjustListViewHeight(ListView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -
                1));
        listView.setLayoutParams(params);
    }

    //检查开票金额
    private boolean checkAmount() {
        // Parsing failures, including empty text, are caught and reported as input errors.
        String registCaptchaTrim = mInvoiceAmountEdt.getText().toString().trim();
        try {
            // Example: with a limit of 100, "150" is rejected with the limit in the toast.
            if (Float.valueOf(registCaptchaTrim) > invoiceAmount) {
                showToast("开票金额不能大于" + invoiceAmount);
                return false;
            }
        } catch (Exception e) {
            showToast("开票金额输入错误");
            return false;
        }
        // The negated comparison rejects zero, negative values and NaN, since NaN > 0 is false.
        if (!(Float.valueOf(registCaptchaTrim) > 0)) {
            showToast("开票金额输入错误");
            return false;
        }
        return true;
    }

    //检查邮箱
    private boolean checkEmail() {
        boolean email = InputValidator.isEmail(mInvoiceEmailEdt.getText().toString().trim());
        if (!email) {
            showToast("邮箱输入错误");
            return false;
        }
        return true;
    }

    //检查手机
    private boolean checkPhone() {
        String phoneNumber = mInvoiceTelEdt.getText().toString().trim();
        // Any message for a bad number comes from InputValidator; no toast is shown here.
        boolean phone = InputValidator.validatePhoneNumber(phoneNumber, getActivity());
        if (!phone) {
            return false;
        }
        return true;
    }

    //检查纳税识别号
    private boolean checkTaxNumber() {
        String nashuiCode = mInvoiceNashuiCodeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(nashuiCode)) {
            showToast("请填写纳税识别号");
            return false;
        }
        // The length check is delegated to InputValidator with the bounds 18 and 15.
        boolean b = InputValidator.isByteLengthInRange(nashuiCode, 18, 15);
        if (!b) {
            showToast("请正确填写纳税识别号");
            return false;
        }
        return true;
    }

    //检查抬头
    private boolean checkTitle() {
        String title = mInvoiceTitleEdt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请填写发票抬头");
            return false;
        }
        return true;
    }

    // 选中某项，获取到该公司数据
    @Override
    public void onItemSelect(CompanySearchResultBean.EnterpriseName data) {
        // Focus moves to the phone field, with the cursor at its end, before the title is set. The
        // title therefore no longer has focus and its setText does not start another search.
        mPopupWindow.setVisibility(View.GONE);
        mInvoiceTelEdt.setSelection(mInvoiceTelEdt.getText().toString().length());
        mInvoiceTelEdt.requestFocus();
        mInvoiceTitleEdt.setText("" + data.getEnterpriseName());
        mInvoiceNashuiCodeEdt.setText("" + data.getTaxpayerNum());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's data when the fragment is destroyed.
        if (companyAdapter != null) {
            companyAdapter.clear();
        }
    }
}
