/*
 * Shows a form for requesting an invoice against a deposit amount, prefills it from the server,
 * and submits it as JSON. createView reads the allowed maximum from the arguments, binds the views
 * and starts fetchInvoiceInfo, whose result fills the fields through fillInvoice. Every edit
 * shares one TextWatcher (onTextChanged) that enables the submit button only when all eleven
 * fields are non-empty, shows clear icons, and runs a company search while the title field has
 * focus. A chosen search result fills the title and tax number, and the submit button runs the
 * check chain, then buildRequestJson, then the network submit.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.CompanySearchResultBean;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.InputValidator;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.adapter.CompanySearchAdapter;
import com.pridadex.dorvafen.utils.AmountInputFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInvoiceFragment extends BaseFragment implements TextWatcher,CompanySearchAdapter.ItemSelectedListener {

    /**
     * Each view field is assigned only in bindViews, so it is null until createView has run.
     */
    EditText amountEdit;
    EditText titleEdit;
    EditText taxNumberEdit;
    EditText companyAddressEdit;
    EditText companyTelEdit;
    EditText bankEdit;
    EditText bankAccountEdit;
    EditText receiverNameEdit;
    EditText telEdit;
    EditText detailAddressEdit;
    EditText addressEdit;
    Button submitButton;
    LinearLayout popupLayout;
    ListView companyListView;
    ImageView clearTitleIcon;
    ImageView clearTaxNumberIcon;
    ImageView clearDetailAddressIcon;

    /**
     * Rebuilt on every search response that matches the current title; the previous instance is
     * released before each new search and again in onDestroy.
     */
    private CompanySearchAdapter searchAdapter;
    /**
     * The upper bound for the amount, read from the arguments; it feeds the input filter, the hint
     * text and checkAmount.
     */
    private float maxAmount;

    /**
     * Each of the eleven edits registers this fragment as its watcher, so a keystroke in any field
     * re-runs the whole onTextChanged check; the amount field also gets a filter built from
     * maxAmount, so maxAmount must be set before this runs to take effect.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        amountEdit.addTextChangedListener(this);
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter(getActivity(), maxAmount, true)});
        titleEdit.addTextChangedListener(this);
        taxNumberEdit.addTextChangedListener(this);
        companyAddressEdit.addTextChangedListener(this);
        companyTelEdit.addTextChangedListener(this);
        bankEdit.addTextChangedListener(this);
        bankAccountEdit.addTextChangedListener(this);
        receiverNameEdit.addTextChangedListener(this);
        telEdit.addTextChangedListener(this);
        detailAddressEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
    }

    /**
     * One listener handles the submit button, the popup close text and the three clear icons, told
     * apart by view id; the ids it checks must match those wired in bindViews.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_req_invoice:
                    submitRequest();
                    break;
                case R.id.tv_close_popupwindow:
                    popupLayout.setVisibility(View.GONE);
                    break;
                // Clearing the title also hides the suggestion popup, since the list was built for
                // the text that is now gone.
                case R.id.iv_clear_title:
                    popupLayout.setVisibility(View.GONE);
                    clearTitleIcon.setVisibility(View.GONE);
                    titleEdit.setText("");
                    break;
                case R.id.iv_clear_nashui_code:
                    taxNumberEdit.setText("");
                    clearTaxNumberIcon.setVisibility(View.GONE);
                    break;
                case R.id.iv_clear_detail_address:
                    detailAddressEdit.setText("");
                    clearDetailAddressIcon.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Reads every field on each change, so the button state always reflects the form as a whole
     * and not just the field that changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String amount = amountEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String telephone = telEdit.getText().toString().trim();
        String taxNumber = taxNumberEdit.getText().toString().trim();
        String companyAddress = companyAddressEdit.getText().toString().trim();
        String companyTel = companyTelEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        String bankAccount = bankAccountEdit.getText().toString().trim();
        String receiver = receiverNameEdit.getText().toString().trim();
        String detailedAddress = detailAddressEdit.getText().toString().trim();
        String region = addressEdit.getText().toString().trim();

        // Only emptiness is tested here; format rules (amount range, tax number length, phone
        // formats) wait for submitRequest, so an enabled button does not mean the form will pass.
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(taxNumber)
                && !TextUtils.isEmpty(companyAddress) && !TextUtils.isEmpty(companyTel) && !TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankAccount)
                && !TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(detailedAddress) && !TextUtils.isEmpty(region)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        // These branches only ever make icons visible; they are hidden again only by the click
        // handlers that clear their fields.
        if (!TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            clearTitleIcon.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(taxNumberEdit.getText().toString().trim())){
            clearTaxNumberIcon.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(detailAddressEdit.getText().toString().trim())){
            clearDetailAddressIcon.setVisibility(View.VISIBLE);
        }

        // The focus test stops programmatic setText calls (prefill, item selection) from starting
        // a search, as long as the title field is not focused at that moment; while it is focused,
        // every keystroke releases the old adapter and sends a new request.
        if(titleEdit.hasFocus()){
            if(searchAdapter != null){
                searchAdapter.release();
            }
            searchCompany();
        }
    }


    /**
     * Looks up every view by id and attaches clickListener; the popup close view is wired here but
     * not stored in a field.
     */
    private void bindViews(View view) {
        amountEdit = (EditText) view.findViewById(R.id.et_invoice_amount);
        titleEdit = (EditText) view.findViewById(R.id.et_invoice_title);
        taxNumberEdit = (EditText) view.findViewById(R.id.et_invoice_nashui_code);
        companyAddressEdit = (EditText) view.findViewById(R.id.et_invoice_company_address);
        companyTelEdit = (EditText) view.findViewById(R.id.et_invoice_company_tel);
        bankEdit = (EditText) view.findViewById(R.id.et_invoice_bank);
        bankAccountEdit = (EditText) view.findViewById(R.id.et_invoice_bank_account);
        receiverNameEdit = (EditText) view.findViewById(R.id.et_invoice_receive_name);
        telEdit = (EditText) view.findViewById(R.id.et_invoice_tel);
        detailAddressEdit = (EditText) view.findViewById(R.id.et_invoice_detail_address);
        addressEdit = (EditText) view.findViewById(R.id.et_invoice_address);
        submitButton = (Button) view.findViewById(R.id.btn_req_invoice);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup_window);
        companyListView = (ListView) view.findViewById(R.id.ll_company_list);
        clearTitleIcon = (ImageView) view.findViewById(R.id.iv_clear_title);
        clearTaxNumberIcon = (ImageView) view.findViewById(R.id.iv_clear_nashui_code);
        clearDetailAddressIcon = (ImageView) view.findViewById(R.id.iv_clear_detail_address);

        submitButton.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_close_popupwindow).setOnClickListener(clickListener);
        clearTitleIcon.setOnClickListener(clickListener);
        clearTaxNumberIcon.setOnClickListener(clickListener);
        clearDetailAddressIcon.setOnClickListener(clickListener);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The bundle must carry a Float under "req_invoice_amount", which createView unboxes into
     * maxAmount.
     */
    public static RequestInvoiceFragment newInstance(Bundle bundle) {
        RequestInvoiceFragment fragment = new RequestInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Binding comes before reading maxAmount so amountEdit exists when the hint is set, e.g.
        // an amount of 500.0 produces a hint containing "500.0".
        View view = inflater.inflate(R.layout.fragment_req_common_invoice, null);
        bindViews(view);
        maxAmount = (Float) getArguments().getSerializable("req_invoice_amount");
        amountEdit.setHint("可开发票" + maxAmount + "元");
        fetchInvoiceInfo();
        return view;
    }

    @Override
    public void fetchInvoiceInfo() {
        HttpApi api = new HttpApi();
        api.getInvoiceByType(getContext(), 3, new JsonCallback<InvoiceBean>(InvoiceBean.class) {

            @Override
            public void onSuccess(InvoiceBean invoiceBean) {
                if (null == invoiceBean) return;
                fillInvoice(invoiceBean);
            }

            @Override
            public void onFailure(HttpError httpError) {

            }
        });
    }

    /**
     * Each setText fires onTextChanged, so after a full prefill the submit button can already be
     * enabled and the clear icons visible.
     */
    private void fillInvoice(InvoiceBean bean) {
        titleEdit.setText(bean.getInvoiceHeader());
        taxNumberEdit.setText(bean.getTaxRecognition());
        telEdit.setText(bean.getReceiverPhone());
        companyAddressEdit.setText(bean.getCompanyAddress());
        companyTelEdit.setText(bean.getCompanyPhone());
        bankEdit.setText(bean.getDepoistBank());
        bankAccountEdit.setText(bean.getAcount());
        receiverNameEdit.setText(bean.getReceiver());
        detailAddressEdit.setText(bean.getDetailedAddress());
        addressEdit.setText(bean.getAddress());
    }

    /**
     * Runs the checks in form order and stops at the first failure, so only one problem is
     * reported per tap.
     */
    private void submitRequest() {
        if (!checkAmount()) return;
        if (!checkTitle()) return;
        if (!checkTaxNumber()) return;
        if (!checkCompanyAddressFilled()) return;
        if (!checkCompanyTel()) return;
        if (!checkBank()) return;
        if (!checkBankAccount()) return;
        if (!checkReceiverName()) return;
        if (!checkPhone()) return;
        if (!checkRegion()) return;
        if (!checkReceiverAddress()) return;

        String json = buildRequestJson();
        // buildRequestJson returns null when JSON building throws, which ends the submit here
        // without a request.
        if (TextUtils.isEmpty(json)) return;
        HttpApi api = new HttpApi();
        api.submitData(getActivity(), json, new JsonCallback<BaseResponse>
                (BaseResponse.class) {

            @Override
            public void onStart() {
                // The progress dialog opened here is closed in both onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissProgressDialog();
                // On success the success screen is started with the code 17 and the host activity
                // is closed, so the user cannot come back to this form.
                PayDepositSuccessActivity.start(getActivity(), 17);
                getActivity().finish();
            }

            @Override
            public void onFailure(HttpError httpError) {
                // The base failure handling runs first, then the dialog is dismissed.
                super.onFailure(httpError);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reads the same eleven fields again instead of reusing values from the checks, so it sends
     * whatever the edits hold at submit time.
     */
    private String buildRequestJson() {
        String amount = amountEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();
        String taxNumber = taxNumberEdit.getText().toString().trim();
        String companyAddress = companyAddressEdit.getText().toString().trim();
        String companyTel = companyTelEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        String bankAccount = bankAccountEdit.getText().toString().trim();
        String receiverName = receiverNameEdit.getText().toString().trim();
        String detailAddress = detailAddressEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();

        JSONObject object = new JSONObject();
        String json = null;
        try {
            // The amount is parsed as a Float; submitRequest runs checkAmount first, which parses
            // the same text, so the value sent is the one that passed the range check.
            object.put("invoiceValue", Float.valueOf(amount));
            // These type and classify values are fixed for every request built here and do not
            // depend on user input.
            object.put("billingTypeNew", 2);
            object.put("invoiceTypeNew", 2);
            object.put("invoiceHeader", title);
            object.put("invoiceType", "租赁费");
            object.put("classify", 1);
            object.put("taxRecognition", taxNumber);
            object.put("receiverPhone", tel);
            object.put("companyAddress", companyAddress);
            object.put("companyPhone", companyTel);
            object.put("depoistBank", bank);
            object.put("acount", bankAccount);
            object.put("receiver", receiverName);
            object.put("address", address);
            object.put("detailedAddress", detailAddress);

            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Rejects amounts above maxAmount first, then anything not strictly positive; e.g. with
     * maxAmount 500, "600" fails the first test, "0" fails the second and "120.5" passes.
     */
    private boolean checkAmount() {
        String amount = amountEdit.getText().toString().trim();
        if (Float.valueOf(amount) > maxAmount) {
            showToast("开票金额不能大于" + maxAmount);
            return false;
        }
        if (Float.valueOf(amount) > 0) {
            return true;
        } else {
            showToast("开票金额输入错误");
            return false;
        }
    }

    private boolean checkTitle() {
        String titleName = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleName)) {
            showToast("请填写发票抬头");
            return false;
        }
        return true;
    }

    /**
     * Requires a non-empty value whose byte length passes InputValidator.isByteLengthInRange with
     * 18 and 15 as the bounds.
     */
    private boolean checkTaxNumber() {
        String taxNumber = taxNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(taxNumber)) {
            showToast("请填写纳税识别号");
            return false;
        } else {
            if(InputValidator.isByteLengthInRange(taxNumber, 18, 15)){
                return true;
            }else {
                showToast("请正确填写纳税识别号");
                return false;
            }
        }
    }

    private boolean checkCompanyAddressFilled() {
        String companyAddress = companyAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyAddress)) {
            showToast("请填写公司注册地址");
            return false;
        }
        return true;
    }

    /**
     * Unlike most checks this has no separate empty test; an empty value is left to
     * InputValidator.isTelephone to reject.
     */
    private boolean checkCompanyTel() {
        String companyTel = companyTelEdit.getText().toString().trim();
        if (!InputValidator.isTelephone(companyTel)) {
            showToast("请正确填写营业执照上的联系电话");
            return false;
        }
        return true;
    }

    private boolean checkBankAccount() {
        String bankAccount = bankAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankAccount)) {
            showToast("请填写公司开户行账号");
            return false;
        }
        return true;
    }

    /**
     * Returns the validator's result directly and shows no toast of its own; the activity is
     * passed to the validator.
     */
    private boolean checkPhone() {
        String phone = telEdit.getText().toString().trim();
        return InputValidator.validatePhoneNumber(phone, getActivity());
    }

    /**
     * Checks the detailed address field, while checkRegion checks the separate region field;
     * submitRequest calls checkRegion first.
     */
    private boolean checkReceiverAddress() {
        String address = detailAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写收件人地址");
            return false;
        }
        return true;
    }

    private boolean checkRegion() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写地区");
            return false;
        }
        return true;
    }

    private boolean checkBank() {
        String bank = bankEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bank)) {
            showToast("请填写公司开户行");
            return false;
        }
        return true;
    }

    private boolean checkReceiverName() {
        String name = receiverNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写收件人姓名");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Releasing the adapter here covers the last search adapter, which onTextChanged never
     * releases because no later search replaces it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(searchAdapter != null){
            searchAdapter.release();
        }
    }


    /**
     * Focus moves to the company address field before the title is set, so the setText below does
     * not pass the focus test in onTextChanged and does not start another search for the name just
     * chosen.
     */
    @Override
    public void onItemSelect(CompanySearchResultBean.EnterpriseName name) {
        popupLayout.setVisibility(View.GONE);
        // Puts the cursor at the end of the existing company address text before that field takes
        // focus.
        companyAddressEdit.setSelection(companyAddressEdit.getText().toString().length());
        companyAddressEdit.requestFocus();
        // The empty-string concatenation turns the result values into text, so a null name is
        // shown as the word "null" and does not throw.
        titleEdit.setText(""+name.getEnterpriseName());
        taxNumberEdit.setText(""+name.getTaxpayerNum());
    }

    /**
     * Sends the trimmed title as the search term; responses can arrive in any order while the user
     * keeps typing.
     */
    private void searchCompany(){
        HttpApi api = new HttpApi();
        api.searchCompany(getContext(), titleEdit.getText().toString().trim(), new JsonCallback<CompanySearchResultBean>(CompanySearchResultBean.class) {
            @Override
            public void onSuccess(CompanySearchResultBean bean) {
                // A null response, or a list that is present but empty, hides the popup; a
                // response whose list is null is not caught here and goes on to the name
                // comparison.
                if(null == bean || (null != bean.getEnterpriseNameList() && bean.getEnterpriseNameList().size() <= 0)){
                    popupLayout.setVisibility(View.GONE);
                    return;
                }
                // only show results that still match the current title input
                if(bean.getEnterpriseName().equals(titleEdit.getText().toString().trim())){
                    // A new adapter is built per matching response and wired both as the item
                    // click handler and as the selection source that calls back onItemSelect.
                    searchAdapter = new CompanySearchAdapter(getContext(), bean.getEnterpriseNameList());
                    searchAdapter.setItemSelectedListener(RequestInvoiceFragment.this);
                    companyListView.setAdapter(searchAdapter);
                    companyListView.setOnItemClickListener(searchAdapter);
                    // The height is fixed before the popup is shown so the list appears at its
                    // full size.
                    fixListHeight(companyListView);
                    popupLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(HttpError httpError) {
                popupLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the ListView height to the sum of its rows plus the dividers between them, e.g. 3 rows
     * of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public void fixListHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // Building each row through the adapter with no recycled view means every row is
            // inflated once just to be measured.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // The layout params are changed in place and then set back so the new height is applied.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
