/*
 * Drives a form for requesting an invoice against a deposit, up to a maximum amount passed in the
 * fragment arguments. createView binds the views, reads that maximum and calls loadData, which
 * fills the title, phone, email and, for company invoices, tax id from the server. The invoice
 * type is kept in invoiceType and switched by the radio group. The shared text watcher enables the
 * submit button and, for company invoices, searches company names as the title is typed, showing
 * matches in an inline popup list. Submitting runs the validators in order, builds a JSON body and
 * posts it, opening a success screen when the post succeeds.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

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

/**
 * Acts as its own radio listener, as the one text watcher for all five inputs, and as the
 * selection listener for the company search list.
 */
public class InvoiceRequestFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, TextWatcher, CompanySearchAdapter.ItemSelectedListener {


    EditText amountInput;
    RadioButton personalRadio;
    RadioButton companyRadio;
    RadioGroup typeGroup;
    EditText titleInput;
    EditText taxIdInput;
    LinearLayout taxIdLayout;
    EditText phoneInput;
    EditText emailInput;
    Button submitButton;
    LinearLayout popupLayout;
    ListView companyList;
    ImageView clearTitleIcon;
    ImageView clearTaxIdIcon;

    /**
     * Upper bound for the amount, read once in createView; bindListeners passes it to the input
     * filter, so it must be set before that call.
     */
    private float maxAmount;
    /**
     * Rebuilt on each successful search and released before the next search and in onDestroy.
     */
    private CompanySearchAdapter companyAdapter;
    /**
     * 0 means personal and 1 means company, as set by onCheckedChanged; it selects the validation,
     * the JSON fields and the prefill request type.
     */
    private int invoiceType = 0;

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
                // Clearing the title also hides the company popup, since its matches no longer
                // relate to the text.
                case R.id.iv_clear_title:
                    popupLayout.setVisibility(View.GONE);
                    titleInput.setText("");
                    clearTitleIcon.setVisibility(View.GONE);
                    break;
                case R.id.iv_clear_nashui_code:
                    taxIdInput.setText("");
                    clearTaxIdIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**验证 申请金额 */
    private boolean validateAmount(){
        String amount = amountInput.getText().toString().trim();
        try {
            // Float.valueOf throws on an empty or non-numeric string, and the catch turns that
            // into an error toast. With maxAmount 100, "150" fails here.
            if (Float.valueOf(amount) > maxAmount) {
                showToast("开票金额不能大于" + maxAmount);
                return false;
            }
        } catch (Exception e) {
            showToast("开票金额输入错误");
            return false;
        }

        // Reached only when the value parsed and is at most maxAmount; "0" or "-5" passes the
        // first check but fails this one.
        if (Float.valueOf(amount) > 0) {
            return true;
        }

        showToast("开票金额输入错误");
        return false;
    }

    /**验证 email */
    private boolean validateEmail(){
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showToast("请填写邮箱");
            return false;
        }

        boolean isEmail = InputValidator.isEmail(email);
        if (!isEmail) {
            showToast("邮箱输入错误");
            return false;
        }
        return true;
    }

    /**验证 title */
    private boolean validateTitle(){
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请填写发票抬头");
            return false;
        }
        return true;
    }

    /**验证 taxId */
    private boolean validateTaxId(){
        String taxId = taxIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(taxId)) {
            showToast("请填写纳税识别号");
            return false;
        }
        // Delegates the length check to InputValidator with the bounds 18 and 15.
        boolean isValid = InputValidator.isByteLengthInRange(taxId, 18, 15);
        if (!isValid) {
            showToast("请正确填写纳税识别号");
            return false;
        }
        return true;
    }

    /** 验证手机号码*/
    private boolean validatePhone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // An empty phone counts as valid because the phone field is optional.
            return true;
        }
        return InputValidator.validatePhoneNumber(phone, getActivity());
    }

    /**
     * 构造申请发票的参数json
     * @return String
     */
    private String buildRequestJson() {
        String amount = amountInput.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        try {
            JSONObject json = new JSONObject();
            json.put("invoiceValue", Float.valueOf(amount));
            json.put("billingTypeNew", 1);
            json.put("invoiceTypeNew", 1);
            json.put("invoiceHeader", title);
            json.put("invoiceType", "租赁费");

            // A personal invoice sends classify 0 and no tax id, while a company invoice sends
            // classify 1 plus taxRecognition.
            if (invoiceType == 0) {
                json.put("classify", 0);
            } else {
                String taxId = taxIdInput.getText().toString().trim();
                json.put("classify", 1);
                json.put("taxRecognition", taxId);
            }

            // Phone and email are added only when filled, so empty fields are omitted from the
            // body rather than sent as empty strings.
            if (!TextUtils.isEmpty(phone)) {
                json.put("receiverPhone", phone);
            }
            if (!TextUtils.isEmpty(email)) {
                json.put("receiverEmail", email);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return makes submitRequest stop before any request is sent.
            return null;
        }

    }

    /**申请发票*/
    private void submitRequest() {
        // Checks run in a fixed order, and the first failure shows its own toast and ends the
        // submit. Email is required here even though onTextChanged enables the button when only a
        // phone is present.
        if (!validateAmount()) return;
        if (!validateTitle()) return;
        if (!validateEmail()) return;
        String phone = phoneInput.getText().toString().trim();
        // An optional phone must be exactly 11 characters and start with "1", so "1234" is
        // rejected while any 11-character string starting with "1" passes.
        if (!TextUtils.isEmpty(phone) && (!phone.startsWith("1") || phone.length() != 11)) {
            showToast("手机号格式不正确");
            return;
        }

        // The tax id is checked only for company invoices, where its field is visible.
        if (invoiceType == 1) {
            // 企业发票
            boolean isInvoiceIdValid = validateTaxId();
            if(!isInvoiceIdValid) return;
        }

        String requestJson = buildRequestJson();
        if (TextUtils.isEmpty(requestJson)) return;

        HttpApi hp = new HttpApi();
        hp.submitData(getActivity(), requestJson, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // Opens the success screen with the code 17, then finishes the host activity so
                // the form is not left on the back stack.
                PayDepositSuccessActivity.start(getActivity(), 17);
                getActivity().finish();
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 通过公司名称 模糊搜索公司列表
     */
    private void searchCompany() {
        HttpApi hp = new HttpApi();
        String companyName = titleInput.getText().toString().trim();
        hp.searchCompany(getContext(), companyName, new JsonCallback<CompanySearchResultBean>(CompanySearchResultBean.class){
            @Override
            public void onSuccess(CompanySearchResultBean entity) {
                // Shows results only when the entity is present and its name list is either null
                // or non-empty; an empty list or a null entity hides the popup.
                if (entity != null && (entity.getEnterpriseNameList() == null || entity.getEnterpriseNameList().size() > 0)) {
                    // The echoed search name must equal the current title, so replies for text the
                    // user has already changed are ignored and the popup is left as it was.
                    if (entity.getEnterpriseName().equals(titleInput.getText().toString().trim())) {
                        companyAdapter = new CompanySearchAdapter(getContext(), entity.getEnterpriseNameList());
                        companyAdapter.setItemSelectedListener(InvoiceRequestFragment.this);
                        companyList.setAdapter(companyAdapter);
                        companyList.setOnItemClickListener(companyAdapter);
                        setListViewHeight(companyList);
                        popupLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    popupLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failed search just hides the popup, without a toast.
                popupLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发票信息
     */
    @Override
    public void loadData() {
        HttpApi hp = new HttpApi();
        // Maps invoiceType 0 to request type 1 and invoiceType 1 to request type 2. Errors are
        // ignored and the fields keep their current text.
        hp.getInvoiceByType(getContext(), invoiceType == 0 ? 1 : 2, new JsonCallback<InvoiceBean>(InvoiceBean.class){
            @Override
            public void onSuccess(InvoiceBean bean) {
                if (bean == null) {
                    return;
                }
                fillInvoiceInfo(bean);
            }
            @Override
            public void onError(HttpError error) {

            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        typeGroup.setOnCheckedChangeListener(this);
        amountInput.addTextChangedListener(this);
        // The filter gets maxAmount as it is at this call, so a later change to maxAmount is not
        // seen by it.
        amountInput.setFilters(new InputFilter[]{new AmountInputFilter(getActivity(), maxAmount, true)});
        titleInput.addTextChangedListener(this);
        taxIdInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        emailInput.addTextChangedListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch also reloads the prefill for the new type, which overwrites the title, phone
        // and email already typed.
        if (checkedId == R.id.rb_personal) {
            taxIdLayout.setVisibility(View.GONE);
            titleInput.setHint("请填写个人名称");
            invoiceType = 0;
            loadData();
        } else if (checkedId == R.id.rb_company) {
            taxIdLayout.setVisibility(View.VISIBLE);
            titleInput.setHint("请填写公司名称");
            invoiceType = 1;
            loadData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed on every edit in any of the five fields, because all of them share this
        // watcher.
        boolean hasAmount = !TextUtils.isEmpty(amountInput.getText().toString().trim());
        boolean hasTitle = !TextUtils.isEmpty(titleInput.getText().toString().trim());
        boolean hasPhoneOrEmail = !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                || !TextUtils.isEmpty(emailInput.getText().toString().trim());

        // The button needs an amount, a title and a phone or an email. A company invoice also
        // needs a tax id; for example, amount, title and email with an empty tax id leave the
        // button disabled.
        if (hasAmount && hasTitle && hasPhoneOrEmail) {
            if (invoiceType == 1) {
                // 企业发票
                boolean hasTaxId = !TextUtils.isEmpty(taxIdInput.getText().toString().trim());
                submitButton.setEnabled(hasTaxId);
            } else {
                submitButton.setEnabled(true);
            }

        } else {
            submitButton.setEnabled(false);
        }

        // The clear icons are only shown here and never hidden; the click handlers hide them
        // again.
        if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) {
            clearTitleIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(taxIdInput.getText().toString().trim())) {
            clearTaxIdIcon.setVisibility(View.VISIBLE);
        }

        // Searches on every keystroke while the title has focus in company mode. Text set by
        // fillInvoiceInfo or onItemSelect does not search unless the title has focus at that
        // moment.
        if (invoiceType == 1 && titleInput.hasFocus()) {
            if (null != companyAdapter) companyAdapter.release();
            searchCompany();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemSelect(CompanySearchResultBean.EnterpriseName name) {
        popupLayout.setVisibility(View.GONE);
        // Focus moves to the phone field before the title is set, so the following setText calls
        // do not trigger another company search.
        phoneInput.setSelection(phoneInput.getText().toString().length());
        phoneInput.requestFocus();
        // Concatenating with an empty string turns each value into a String before it goes into
        // the field.
        titleInput.setText("" + name.getEnterpriseName());
        taxIdInput.setText("" + name.getTaxpayerNum());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != companyAdapter) companyAdapter.release();
    }

    private void bindViews(View view) {
        amountInput = (EditText) view.findViewById(R.id.et_invoice_amount);
        personalRadio = (RadioButton) view.findViewById(R.id.rb_personal);
        companyRadio = (RadioButton) view.findViewById(R.id.rb_company);
        typeGroup = (RadioGroup) view.findViewById(R.id.rg_invoice_type);
        titleInput = (EditText) view.findViewById(R.id.et_invoice_title);
        taxIdInput = (EditText) view.findViewById(R.id.et_invoice_nashui_code);
        taxIdLayout = (LinearLayout) view.findViewById(R.id.ll_invoice_nashui_code);
        phoneInput = (EditText) view.findViewById(R.id.et_invoice_tel);
        emailInput = (EditText) view.findViewById(R.id.et_invoice_email);
        submitButton = (Button) view.findViewById(R.id.btn_req_invoice);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup_window);
        companyList = (ListView) view.findViewById(R.id.ll_company_list);
        clearTitleIcon = (ImageView) view.findViewById(R.id.iv_clear_title);
        clearTaxIdIcon = (ImageView) view.findViewById(R.id.iv_clear_nashui_code);
        // One shared click listener serves four views and branches on the view id.
        submitButton.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_close_popupwindow).setOnClickListener(clickListener);
        clearTitleIcon.setOnClickListener(clickListener);
        clearTaxIdIcon.setOnClickListener(clickListener);
    }

    /**
     * The arguments must hold a Float under "req_invoice_amount", because createView casts and
     * unboxes that value.
     */
    public static InvoiceRequestFragment newInstance(Bundle args) {
        InvoiceRequestFragment fragment = new InvoiceRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without a parent, so layout parameters on the root of the layout are not
        // applied from a container.
        View contentView = inflater.inflate(R.layout.fragment_req_electronic_invoice, null);
        bindViews(contentView);
        maxAmount = (Float) getArguments().getSerializable("req_invoice_amount");
        Drawable drawable_personal = getResources().getDrawable(R.drawable.ic_checkbox_bg);
        // setCompoundDrawables uses each drawable's own bounds, so both radio icons are sized to
        // 14 dp here before they are attached.
        drawable_personal.setBounds(0, 0, dip2px(14.0F), dip2px(14.0F));
        personalRadio.setCompoundDrawables(drawable_personal, null, null , null);
        Drawable drawable_company = getResources().getDrawable(R.drawable.ic_checkbox_bg);
        drawable_company.setBounds(0, 0, dip2px(14.0F), dip2px(14.0F));
        companyRadio.setCompoundDrawables(drawable_company, null, null , null);
        amountInput.setHint("可开发票" + maxAmount + "元");
        // The first load runs with invoiceType 0, so it requests the personal prefill, type 1.
        loadData();
        return contentView;
    }

    private void fillInvoiceInfo(InvoiceBean bean) {
        titleInput.setText(bean.getInvoiceHeader());
        phoneInput.setText(bean.getReceiverPhone());
        emailInput.setText(bean.getReceiverEmail());
        // The tax id is filled only in company mode because its row is hidden for personal
        // invoices.
        if (invoiceType == 1) {
            taxIdInput.setText(bean.getTaxRecognition());
        }
    }

    /**
     * 动态设置ListView的高度
     */
    public  void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built afresh with no view to recycle and measured with unspecified width and
        // height, giving its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; three 40 px rows with a 2 px divider give
        // 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
