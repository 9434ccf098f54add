/*
 * Collects a general invoice request and submits it. While the view is being built, a saved
 * invoice record is fetched to prefill the form. Every keystroke in any field re-checks that all
 * eleven inputs are non-empty to enable the submit button. Typing in the title field fires a
 * company search, and its matches appear in an inline list whose chosen row fills the title and
 * tax code. Submitting runs the field checks in a fixed order, stops at the first failure, and
 * otherwise posts the form as JSON. Success opens a result screen and finishes the host activity.
 * The available amount from the arguments caps both the amount filter and the amount check.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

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
 * The fragment is the one TextWatcher shared by all eleven inputs, so every callback re-reads the
 * whole form rather than just the edited field. It is also the listener the search adapter calls
 * when a row is picked.
 */
public class ReqCommonInvoiceFragment extends BaseFragment implements
        TextWatcher, CompanySearchAdapter.ItemSelectedListener {
    @Bind(R.id.et_invoice_amount)
    EditText mInvoiceAmountEdt;
    @Bind(R.id.et_invoice_title)
    EditText mInvoiceTitleEdt;
    @Bind(R.id.et_invoice_tel)
    EditText mInvoiceTelEdt;
    @Bind(R.id.et_invoice_nashui_code)
    EditText mInvoiceNashuiCodeEdt;
    @Bind(R.id.et_invoice_company_address)
    EditText mInvoiceCompanyAddressEdt;
    @Bind(R.id.et_invoice_company_tel)
    EditText mInvoiceCompanyTelEdt;
    @Bind(R.id.et_invoice_bank)
    EditText mInvoiceBankEdt;
    @Bind(R.id.et_invoice_bank_account)
    EditText mInvoiceBankAccountEdt;
    @Bind(R.id.et_invoice_receive_name)
    EditText mInvoiceReceiveNameEdt;
    @Bind(R.id.et_invoice_address)
    EditText mInvoiceAddressEdt;
    @Bind(R.id.et_invoice_detail_address)
    EditText mInvoiceDetailAddressEdt;
    @Bind(R.id.btn_req_invoice)
    Button btnReqInvoice;
    @Bind(R.id.iv_clear_nashui_code)
    ImageView mClearNaShuiCode;
    @Bind(R.id.iv_clear_title)
    ImageView mClearTitle;
    @Bind(R.id.iv_clear_detail_address)
    ImageView mClearDetailAddress;
    /**
     * A layout inside the fragment's own view that is shown and hidden through its visibility. It
     * holds the company list and its close control.
     */
    @Bind(R.id.ll_popup_window)
    LinearLayout mPopupWindow;
    @Bind(R.id.ll_company_list)
    ListView mCompanyList;
    /**
     * The largest amount that may be invoiced, read once from the arguments. It sets the hint, the
     * input filter's cap and the upper bound in checkAmount.
     */
    private float invoiceAmount;
    /**
     * Stays null until the first search response that is accepted, then is replaced by each later
     * accepted response.
     */
    private CompanySearchAdapter companyAdapter;

    /**
     * The bundle must hold a Float under "req_invoice_amount", because createView casts that entry
     * and unboxes it into a float.
     */
    public static ReqCommonInvoiceFragment newInstance(Bundle bundle) {
        ReqCommonInvoiceFragment fragment = new ReqCommonInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_req_common_invoice, null);
        ButterKnife.bind(this, view);
        // Unboxing into the float field throws NullPointerException if the entry is absent.
        invoiceAmount = (Float) getArguments().getSerializable("req_invoice_amount");
        // Java formats the float with a decimal point, so an amount of 100 shows as 100.0 in the
        // hint.
        mInvoiceAmountEdt.setHint("可开发票" + invoiceAmount + "元");
        loadWebContent();
        return view;
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        mInvoiceAmountEdt.addTextChangedListener(this);
        // setFilters replaces the whole filter array on the amount field, so this filter is the
        // only one left on it.
        AmountInputFilter amountInputFilter = new AmountInputFilter(getActivity(), invoiceAmount, true);
        mInvoiceAmountEdt.setFilters(new InputFilter[]{amountInputFilter});

        mInvoiceTitleEdt.addTextChangedListener(this);
        mInvoiceNashuiCodeEdt.addTextChangedListener(this);
        mInvoiceCompanyAddressEdt.addTextChangedListener(this);
        mInvoiceCompanyTelEdt.addTextChangedListener(this);
        mInvoiceBankEdt.addTextChangedListener(this);
        mInvoiceBankAccountEdt.addTextChangedListener(this);
        mInvoiceReceiveNameEdt.addTextChangedListener(this);
        mInvoiceTelEdt.addTextChangedListener(this);
        mInvoiceDetailAddressEdt.addTextChangedListener(this);
        mInvoiceAddressEdt.addTextChangedListener(this);
    }

    @Override
    public void loadWebContent() {

        // The type argument 3 and the callback's empty onError mean a failed request simply leaves
        // the form blank for manual entry.
        new HttpApi().getInvoiceByType(getContext(), 3,
                new JsonCallback<InvoiceBean>(InvoiceBean.class) {
                    @Override
                    public void onSuccess(InvoiceBean data) {
                        // A null body means there is no saved record, so the fields stay empty.
                        if (data == null) {
                            return;
                        }
                        //开票回显
                        fillInvoiceForm(data);
                    }

                    @Override
                    public void onError(HttpError e) {

                    }
                }
        );
    }

    /**
     * Copies ten saved values into the form and leaves the amount empty, so the submit button
     * stays disabled until an amount is typed. Each setText fires onTextChanged, which refreshes
     * the button and the clear icons, and it also starts a company search if the title field has
     * focus at that moment.
     */
    private void fillInvoiceForm(InvoiceBean data) {
        mInvoiceTitleEdt.setText(data.getInvoiceHeader());
        mInvoiceNashuiCodeEdt.setText(data.getTaxRecognition());
        mInvoiceTelEdt.setText(data.getReceiverPhone());
        mInvoiceCompanyAddressEdt.setText(data.getCompanyAddress());
        mInvoiceCompanyTelEdt.setText(data.getCompanyPhone());
        mInvoiceBankEdt.setText(data.getDepoistBank());
        mInvoiceBankAccountEdt.setText(data.getAcount());
        mInvoiceReceiveNameEdt.setText(data.getReceiver());
        mInvoiceDetailAddressEdt.setText(data.getDetailedAddress());
        mInvoiceAddressEdt.setText(data.getAddress());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in createView, releasing the bound view references when the view is
        // torn down.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_req_invoice, R.id.tv_close_popupwindow, R.id.iv_clear_title, R.id.iv_clear_nashui_code, R.id.iv_clear_detail_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_req_invoice:
                submitInvoice();
                break;
            case R.id.tv_close_popupwindow:
                mPopupWindow.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_title:
                // The suggestions belong to the title, so clearing the title hides them as well.
                mPopupWindow.setVisibility(View.GONE);
                mClearTitle.setVisibility(View.GONE);
                // The setText fires onTextChanged. That disables the submit button and keeps the
                // title clear icon hidden, because the title is now empty.
                mInvoiceTitleEdt.setText("");
                break;
            case R.id.iv_clear_nashui_code:
                mInvoiceNashuiCodeEdt.setText("");
                mClearNaShuiCode.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_detail_address:
                mInvoiceDetailAddressEdt.setText("");
                mClearDetailAddress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交发票
     */
    private void submitInvoice() {
        // The && chain stops at the first check that fails, so only that check's message is shown.
        // With an empty title and a bad phone, for example, the user sees only the title prompt.
        if (checkAmount()
                && checkTitle()
                && checkTaxCode()
                && checkCompanyAddress()
                && checkCompanyTel()
                && checkBank()
                && checkBankAccount()
                && checkReceiveName()
                && checkPhone()
                && checkAddress()
                && checkDetailAddress()
                ) {
            String content = buildInvoiceJson();
            // buildInvoiceJson returns null after a JSONException, and in that case no request is
            // sent.
            if (!TextUtils.isEmpty(content)) {
                new HttpApi().submitData(
                        getActivity(), content,
                        new JsonCallback<BaseResponse>(BaseResponse.class) {
                            @Override
                            public void onRequestStarted() {
                                showProgressDialog();
                            }

                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                dismissProgressDialog();
                                // The constant 17 is passed straight to the result screen.
                                PayDepositSuccessActivity.start(getActivity(), 17);
                                // Finishing the host activity takes the user out of the filled
                                // form once it has been submitted.
                                getActivity().finish();
                            }

                            @Override
                            public void onError(HttpError e) {
                                // The base callback's error handling runs before the progress
                                // dialog is dismissed.
                                super.onError(e);
                                dismissProgressDialog();
                            }
                        }
                );
            }
        }
    }

    /**
     * Reads the eleven trimmed inputs and puts them in one JSON object beside fixed values for
     * billingTypeNew, invoiceTypeNew, classify and invoiceType. The key names match the
     * InvoiceBean getters used in fillInvoiceForm.
     */
    private String buildInvoiceJson() {
        String invoiceAmount = mInvoiceAmountEdt.getText().toString().trim();
        String title = mInvoiceTitleEdt.getText().toString().trim();
        String phone = mInvoiceTelEdt.getText().toString().trim();
        String nashuiNum = mInvoiceNashuiCodeEdt.getText().toString().trim();
        String companyAddress = mInvoiceCompanyAddressEdt.getText().toString().trim();
        String companyPhone = mInvoiceCompanyTelEdt.getText().toString().trim();
        String bank = mInvoiceBankEdt.getText().toString().trim();
        String bankAccount = mInvoiceBankAccountEdt.getText().toString().trim();
        String receiveName = mInvoiceReceiveNameEdt.getText().toString().trim();
        String detailaddress = mInvoiceDetailAddressEdt.getText().toString().trim();
        String address = mInvoiceAddressEdt.getText().toString().trim();
        try {
            JSONObject jsonObj = new JSONObject();
            // checkAmount has already parsed this same trimmed text, so this parse succeeds by the
            // time submitInvoice calls it. A NumberFormatException would not be caught by the
            // JSONException handler below.
            jsonObj.put("invoiceValue", Float.valueOf(invoiceAmount));
            // These constants are the same on every request from this form.
            jsonObj.put("billingTypeNew", 2);
            jsonObj.put("invoiceTypeNew", 2);

            jsonObj.put("invoiceHeader", title);
            jsonObj.put("invoiceType", "租赁费");
            jsonObj.put("classify", 1);
            jsonObj.put("taxRecognition", nashuiNum);
            jsonObj.put("receiverPhone", phone);
            jsonObj.put("companyAddress", companyAddress);
            jsonObj.put("companyPhone", companyPhone);
            jsonObj.put("depoistBank", bank);
            jsonObj.put("acount", bankAccount);
            jsonObj.put("receiver", receiveName);

            jsonObj.put("address", address);
            jsonObj.put("detailedAddress", detailaddress);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Fires for each of the eleven inputs and recomputes the state from all of them. Which field
     * changed is never used.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(mInvoiceAmountEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceTitleEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceTelEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceNashuiCodeEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceCompanyAddressEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceCompanyTelEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceBankEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceBankAccountEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceReceiveNameEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceDetailAddressEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mInvoiceAddressEdt.getText().toString().trim())
                ) {
            // The button is enabled only when all eleven fields are non-empty after trimming.
            // Checking what they contain is left to the submit checks.
            btnReqInvoice.setEnabled(false);
        } else {
            btnReqInvoice.setEnabled(true);
        }

        // The clear icons are only ever shown here. They are hidden only by their own click
        // handlers in onViewClicked.
        if (!TextUtils.isEmpty(mInvoiceTitleEdt.getText().toString().trim())) {
            mClearTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mInvoiceNashuiCodeEdt.getText().toString().trim())) {
            mClearNaShuiCode.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mInvoiceDetailAddressEdt.getText().toString().trim())) {
            mClearDetailAddress.setVisibility(View.VISIBLE);
        }
        // The search runs only while the title field has focus. Text set from code while focus is
        // elsewhere, as in onItemSelect, does not start a search.
        if (mInvoiceTitleEdt.hasFocus()) {
            if (companyAdapter != null) {
                // Clears the old suggestions before the new query so stale rows are not left on
                // screen.
                companyAdapter.clear();
            }
            searchCompany();
        }
    }

    /**
     * Sends the current trimmed title as the query. The title watcher calls this once for every
     * text change.
     */
    private void searchCompany() {
        new HttpApi().searchCompany(
                getContext(), mInvoiceTitleEdt.getText().toString().trim(),
                new JsonCallback<CompanySearchResultBean>(CompanySearchResultBean.class) {
                    @Override
                    public void onSuccess(CompanySearchResultBean data) {
                        if (data == null) {
                            mPopupWindow.setVisibility(View.GONE);
                        } else {
                            // A non-null empty list hides the popup and returns. A null list goes
                            // on to the name comparison below.
                            if (data.getEnterpriseNameList() != null && data.getEnterpriseNameList().size() <= 0) {
                                mPopupWindow.setVisibility(View.GONE);
                                return;
                            }
                            // The response is applied only if its echoed name equals the title as
                            // it is now, which drops replies to earlier keystrokes. For example,
                            // if the user types "ab" and then "abc" and the reply for "ab" arrives
                            // last, it does not match "abc" and is ignored.
                            if (data.getEnterpriseName().equals(mInvoiceTitleEdt.getText().toString().trim())) {
                                // Each accepted response builds a new adapter. That adapter also
                                // handles row clicks and reports the chosen row back through
                                // onItemSelect.
                                companyAdapter = new CompanySearchAdapter(getContext(), data.getEnterpriseNameList());
                                companyAdapter.setItemSelectedListener(ReqCommonInvoiceFragment.this);
                                mCompanyList.setAdapter(companyAdapter);
                                mCompanyList.setOnItemClickListener(companyAdapter);
                                // Sets the list's height to show every row, then reveals the
                                // popup.
                                adjustListViewHeight(mCompanyList);
                                mPopupWindow.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError e) {
                        mPopupWindow.setVisibility(View.GONE);
                    }
                }
        );
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Sets the ListView's height to the sum of its rows' measured heights plus one divider between
     * each pair of rows. With three rows 40px tall and a 1px divider, the height is 120 + 1 × 2 =
     * 122.
     */
    public void adjustListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Passing null as convertView inflates a new view for each row just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each row is measured at its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 开票金额 ≤ 可开票金额，否则提示“开票金额不能大于”加可开票金额
     * 开票金额须大于0，否则提示“开票金额输入错误”
     */
    private boolean checkAmount() {
        // Only reached through the submit button, which onTextChanged enables only when this field
        // is non-empty. With a cap of 100, an entry of 150 shows the over-limit message, 0 shows
        // the input-error message, and 50 passes.
        String amount = mInvoiceAmountEdt.getText().toString().trim();
        float t = Float.valueOf(amount);
        if (t > invoiceAmount) {
            showToast("开票金额不能大于" + invoiceAmount);
            return false;
        } else if (Float.valueOf(amount) > 0) {
            return true;
        } else {
            showToast("开票金额输入错误");
            return false;
        }

    }

    private boolean checkPhone() {
        String phone = mInvoiceTelEdt.getText().toString().trim();
        // The validator receives the activity along with the number and decides the result.
        return InputValidator.validatePhoneNumber(phone, getActivity());
    }

    /**
     * 纳税识别号：1.必填项 2.长度：15-18个字符
     */
    private boolean checkTaxCode() {
        String taxCode = mInvoiceNashuiCodeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(taxCode)) {
            showToast("请填写纳税识别号");
            return false;
        } else if (InputValidator.isByteLengthInRange(taxCode, 18, 15)) {
            return true;
        } else {
            showToast("请正确填写纳税识别号");
            return false;
        }
    }

    /**
     * 发票抬头：必填项
     */
    private boolean checkTitle() {
        String title = mInvoiceTitleEdt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请填写发票抬头");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 公司注册地址： 1.必填项 2.限制：无
     */
    private boolean checkCompanyAddress() {
        String address = mInvoiceCompanyAddressEdt.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写公司注册地址");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 公司注册电话校验
     */
    private boolean checkCompanyTel() {
        String address = mInvoiceCompanyTelEdt.getText().toString().trim();
        // The local named address holds the company phone number. Any value isTelephone rejects,
        // including an empty one, shows the message below.
        if (InputValidator.isTelephone(address)) {

            return true;
        } else {
            showToast("请正确填写营业执照上的联系电话");
            return false;
        }
    }

    /**
     * 开户行：1.必填项 2.限制：无 没有填，则提示“请填写公司开户行”
     */
    private boolean checkBank() {
        String bank = mInvoiceBankEdt.getText().toString().trim();
        if (TextUtils.isEmpty(bank)) {
            showToast("请填写公司开户行");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 开户行账号：1.必填项 2.限制：无
     */
    private boolean checkBankAccount() {
        String bankAccount = mInvoiceBankAccountEdt.getText().toString().trim();
        if (TextUtils.isEmpty(bankAccount)) {
            showToast("请填写公司开户行账号");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 收件人姓名：1.必填项 2.限制：无
     */
    private boolean checkReceiveName() {
        String receiveName = mInvoiceReceiveNameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(receiveName)) {
            showToast("请填写收件人姓名");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 地址必填项
     */
    private boolean checkAddress() {
        // Reads the region field, mInvoiceAddressEdt, even though the local is named
        // detailAddress. The street field is checked separately in checkDetailAddress.
        String detailAddress = mInvoiceAddressEdt.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写地区");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 详细地址：1.必填项 2.限制：无
     */
    private boolean checkDetailAddress() {
        String detailAddress = mInvoiceDetailAddressEdt.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写收件人地址");
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onItemSelect(CompanySearchResultBean.EnterpriseName item) {
        // Hides the suggestions once a row is chosen.
        mPopupWindow.setVisibility(View.GONE);
        // Puts the cursor at the end of the existing company address text before focus moves
        // there.
        mInvoiceCompanyAddressEdt.setSelection(mInvoiceCompanyAddressEdt.getText().toString().length());
        // Focus moves off the title before the title text is set, so the setText below fails the
        // focus test in onTextChanged and starts no new search.
        mInvoiceCompanyAddressEdt.requestFocus();
        // Concatenating with an empty string turns the value into a String. Java renders a null
        // value as the text null.
        mInvoiceTitleEdt.setText(item.getEnterpriseName() + "");
        mInvoiceNashuiCodeEdt.setText(item.getTaxpayerNum() + "");
    }

    @Override
    public void onDestroy() {
        // Empties the adapter's data when the fragment is destroyed, if a search result ever
        // created one.
        super.onDestroy();
        if (companyAdapter != null) {
            companyAdapter.clear();
        }
    }
}
