/*
 * Form for requesting an invoice for a typed amount. initViews binds the views and prefills them
 * from the InvoiceSendInfo cached in UserManager. On submit, all fields are read into a new
 * InvoiceSendInfo and checked in a fixed order, and the first failed check shows a toast and
 * stops. If every check passes, an InvoiceAddRequest is posted to ADD_INVOICE_URL. On success the
 * form values are cached for next time, AppManager's invoice-added listener is notified if one is
 * set, and the activity finishes. Two pairs of checkboxes act as radio choices: normal versus VAT
 * invoice, and person versus company.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.pickerview.view.CityPickDialog;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.InvoiceSendInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.InvoiceAddRequest;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.valvavo.ucarselfdrive.utils.ContainsEmojiEditText;

import java.util.ArrayList;

/**
 * 按金额申请发票页面
 */
public class InvoiceByMoneyActivity extends BaseActivity {

    private EditText invoicePriceEdit;//申请发票金额
    private EditText invoiceTitleEdit;//发票抬头
    private TextView sendAreaView;//邮寄地区
    private ContainsEmojiEditText sendAddressEdit;//邮寄地址
    private EditText receivePhoneEdit;//收件人电话
    private EditText receivePersonEdit;//收件人
    private TextView titleView;//标题栏
    private TextView submitView;//提交按钮
    private TextView invoiceDesView;//发票类型
    private EditText taxRecognitionNomalEdit;//普通普票纳税人识别号
    private CheckBox normalCheckBox;//普票选择框
    private CheckBox vatCheckBox;//专票选择框
    private CheckBox nameCheckBox;//个人选择框
    private CheckBox companyCheckBox;//公司选择框
    private LinearLayout normalLayout;//普票布局
    private LinearLayout vatLayout;//专票布局
    private LinearLayout normalSourceLayout;//普票来源布局
    private EditText companyNameEdit;//单位全名
    private EditText taxRecognitionEdit;//纳税人识别号
    private EditText companyAddressEdit;//单位地址
    private EditText companyPhoneEdit;//电话
    private EditText openBankEdit;//开户银行
    private EditText accountEdit;//银行账号
    private TextView totalMoneyView;//可提交的总金额

    /**
     * Set once in initViews from the "max_invoice_price_key" extra and compared as a double at
     * submit. When it is empty, no upper limit is checked.
     */
    private String maxInvoicePrice;//可提交发票的最大金额

    /**
     * Holds the two fixed choices added in initViews. Entry 0 is the default type when the cache
     * has none, and the list is handed to InvoicePickDialog.
     */
    private ArrayList<String> invoiceTypes = new ArrayList<>();
    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_by_money;
    }

    @Override
    public void initViews() {
        titleView= (TextView) findViewById(R.id.tv_title);
        submitView= (TextView) findViewById(R.id.tv_title_right);
        totalMoneyView= (TextView) findViewById(R.id.tv_total_invoice_money);
        submitView.setVisibility(View.VISIBLE);
        submitView.setTextColor(getResources().getColor(R.color.theme_color));
        submitView.setText(getResources().getString(R.string.submit_str));
        titleView.setText(getString(R.string.invoice_str));
        invoicePriceEdit= (EditText) findViewById(R.id.et_invoice_price);
        invoiceTitleEdit= (EditText) findViewById(R.id.et_invoice_title);
        sendAreaView= (TextView) findViewById(R.id.tv_invoice_send_area);
        sendAddressEdit= (ContainsEmojiEditText) findViewById(R.id.et_invoice_send_address);
        receivePersonEdit= (EditText) findViewById(R.id.et_invoice_receve_person);
        invoiceDesView= (TextView) findViewById(R.id.tx_invoice_des);
        taxRecognitionNomalEdit= (EditText) findViewById(R.id.et_invoice_distinguish);
        receivePhoneEdit= (EditText) findViewById(R.id.et_invoice_receve_person_phone_num);
        maxInvoicePrice=getIntent().getStringExtra("max_invoice_price_key");
        totalMoneyView.setText(""+maxInvoicePrice);
        // Any touch on the root content hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so child views still receive it.
        findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideKeyboard(InvoiceByMoneyActivity.this,invoicePriceEdit);
                return false;
            }
        });
        InvoiceSendInfo sendInfo=UserManager.getInstance().getInvoiceSendInfo();
        invoiceTitleEdit.setText(sendInfo.getInvoiceHeader());
        sendAreaView.setText(sendInfo.getAddress());
        sendAddressEdit.setText(sendInfo.getDetailedAddress());
        receivePhoneEdit.setText(sendInfo.getReceiverPhone());
        receivePersonEdit.setText(sendInfo.getReceiver());
        normalCheckBox= (CheckBox) findViewById(R.id.cb_invoice_nomal);
        vatCheckBox= (CheckBox) findViewById(R.id.cb_invoice_vat);
        //个人或公司选择
        nameCheckBox= (CheckBox) findViewById(R.id.cb_invoice_name);
        companyCheckBox= (CheckBox) findViewById(R.id.cb_invoice_company);
        //普票布局
        normalLayout= (LinearLayout) findViewById(R.id.lin_nomal);
        vatLayout= (LinearLayout) findViewById(R.id.lin_vat);
        //普票来源布局
        normalSourceLayout= (LinearLayout) findViewById(R.id.lin_nomal_source);
        companyNameEdit= (EditText) findViewById(R.id.et_invoice_companyname);
        taxRecognitionEdit= (EditText) findViewById(R.id.et_invoice_recognition);
        companyAddressEdit= (EditText) findViewById(R.id.et_invoice_address);
        companyPhoneEdit =(EditText) findViewById(R.id.et_invoice_phone);
        openBankEdit= (EditText) findViewById(R.id.et_invoice_openbank);
        accountEdit= (EditText) findViewById(R.id.et_invoice_account);
        //设置填充数据
        companyNameEdit.setText(sendInfo.getCompany());
        taxRecognitionEdit.setText(sendInfo.getTaxRecognition());
        companyAddressEdit.setText(sendInfo.getCompanyAddress());
        companyPhoneEdit.setText(sendInfo.getCompanyPhone());
        openBankEdit.setText(sendInfo.getDepoistBank());
        accountEdit.setText(sendInfo.getAcount());
        taxRecognitionNomalEdit.setText(sendInfo.getTaxRecognitionNomal());
        invoiceTypes.add("服务费");
        invoiceTypes.add("租赁费");
        // A null or empty cached type falls back to invoiceTypes.get(0).
        if (!"".equals(sendInfo.getInvoiceType())&&sendInfo.getInvoiceType()!=null){
            invoiceDesView.setText(sendInfo.getInvoiceType());
        }else {
            invoiceDesView.setText(invoiceTypes.get(0));
        }
        //是否为个人或者单位
        if ("1".equals(sendInfo.getClassify())){
            companyCheckBox.setChecked(true);
            nameCheckBox.setChecked(false);
        }else {
            companyCheckBox.setChecked(false);
            nameCheckBox.setChecked(true);
        }
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object built from the form. It reaches the cache only after the server
                // accepts the request, so a failed submit leaves the old cached values in place.
                final InvoiceSendInfo sendInfo = new InvoiceSendInfo();
                // Starts as the normal-invoice code and is changed to "1" only in the VAT branch.
                sendInfo.setInvoiceTypeNew("0");
                final String sendArea=sendAreaView.getText().toString().trim();
                sendInfo.setAddress(sendArea);
                final String sendAddress=sendAddressEdit.getText().toString();
                sendInfo.setDetailedAddress(sendAddress);
                final String receivePhonenumber = receivePhoneEdit.getText().toString().trim();
                sendInfo.setReceiverPhone(receivePhonenumber);
                final String receiver=receivePersonEdit.getText().toString().trim();
                sendInfo.setReceiver(receiver);
                final String invoiceTitle = invoiceTitleEdit.getText().toString().trim();
                sendInfo.setInvoiceHeader(invoiceTitle);
                final String invoicePrice=invoicePriceEdit.getText().toString().trim();
                final String invoiceType=invoiceDesView.getText().toString().trim();
                final String taxRecognition1=taxRecognitionNomalEdit.getText().toString().trim();
                sendInfo.setTaxRecognitionNomal(taxRecognition1);
                sendInfo.setInvoiceType(invoiceType);
                final  String companyName=companyNameEdit.getText().toString().trim();
                sendInfo.setCompany(companyName);
                final  String taxRecognition=taxRecognitionEdit.getText().toString().trim();
                sendInfo.setTaxRecognition(taxRecognition);
                final String companyAddress=companyAddressEdit.getText().toString().trim();
                sendInfo.setCompanyAddress(companyAddress);
                final String companyPhone=companyPhoneEdit.getText().toString().trim();
                sendInfo.setCompanyPhone(companyPhone);
                final String openBankr=openBankEdit.getText().toString().trim();
                sendInfo.setDepoistBank(openBankr);
                final String account=accountEdit.getText().toString().trim();
                sendInfo.setAcount(account);
                // Only the first failing check in this chain shows its toast. A lone "." is caught
                // here because it cannot be parsed as a number by the checks below. For example,
                // an input of "0.5" passes this check and then fails the next one with
                // wrong_money_str, because 0.5 < 1.
                if (TextUtils.isEmpty(invoicePrice)||".".equals(invoicePrice)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_money_str));
                }else if (Double.valueOf(invoicePrice)<1){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.wrong_money_str));
                }else if (!StringUtils.isEmpty(maxInvoicePrice)&&Double.parseDouble(invoicePrice)>Double.parseDouble(maxInvoicePrice)) {
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.invoice_money_can_not_big_the_availdable));
                }else if (Double.parseDouble(invoicePrice)<=0){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.invoice_money_shoud_big_the_zero));
                }else if (TextUtils.isEmpty(invoicePrice)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_money_str));
                }else if (TextUtils.isEmpty(invoiceTitle)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_title_str));
                }else if (TextUtils.isEmpty(sendAddress)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_post_address_str));
                }else if (TextUtils.isEmpty(sendArea)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_post_area_str));
                }else if (TextUtils.isEmpty(receiver)) {
                    ToastUtils.showToast(InvoiceByMoneyActivity.this, getString(R.string.please_input_recevice_person));
                }else if (TextUtils.isEmpty(receivePhonenumber)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_receive_person_phone_number_str));
                }else if (!StringUtils.isMobileNumber(receivePhonenumber) && !StringUtils.isPhoneNumber(receivePhonenumber)){
                    ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.phonenum_wrong));
                    receivePhoneEdit.setText("");
                }else {
                    if(nameCheckBox.isChecked()){
                        sendInfo.setClassify("0");
                    }else {
                        sendInfo.setClassify("1");
                    }
                    // The company fields are required only for a VAT invoice. Each failed check
                    // returns from onClick before any request is built, and the VAT tax number is
                    // used. A normal invoice instead uses the number from the normal-invoice
                    // field.
                    if(vatCheckBox.isChecked()){
                        sendInfo.setInvoiceTypeNew("1");
                        sendInfo.setTaxRecognition(taxRecognition);
                            if(TextUtils.isEmpty(companyName)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_comname_str));
                                return;
                            }else if(TextUtils.isEmpty(taxRecognition)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_taxrecognition_str));
                                return;
                            }else if(TextUtils.isEmpty(companyAddress)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_comaddress_str));
                                return;
                            }else if(TextUtils.isEmpty(companyPhone)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_comphone_str));
                                return;
                            }else if(!StringUtils.isMobileNumber(companyPhone)&& !StringUtils.isPhoneNumber(companyPhone)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.phone_wrong));
                                companyPhoneEdit.setText("");
                                return;
                            }else if(TextUtils.isEmpty(openBankr)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_depoistbank_str));
                                return;
                            }else if(TextUtils.isEmpty(account)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.please_input_acount_str));
                                return;
                            }
                    }else {
                        sendInfo.setTaxRecognition(taxRecognition1);
                    }
                    // The request carries the logged-in user's phone and id alongside the trimmed
                    // form values.
                    UserInfo user = UserManager.getInstance().getUserInfo();
                    InvoiceAddRequest invoiceAddRequest = new InvoiceAddRequest();
                    invoiceAddRequest.setPhone(user.getPhone());
                    invoiceAddRequest.setUserId(user.getUserId());
                    invoiceAddRequest.setReceiver(receiver);
                    invoiceAddRequest.setReceiverPhone(receivePhonenumber);
                    invoiceAddRequest.setInvoiceValue(invoicePrice);
                    invoiceAddRequest.setInvoiceHeader(invoiceTitle);
                    invoiceAddRequest.setDetailedAddress(sendAddress);
                    invoiceAddRequest.setAddress(sendArea);
                    invoiceAddRequest.setInvoiceType(invoiceType);
                    // The classify and tax-number choices are repeated on the request, driven by
                    // the same checkbox states as sendInfo, so the cached data and the data sent
                    // agree.
                    if(nameCheckBox.isChecked()){
                        invoiceAddRequest.setClassify("0");
                    }else {
                        invoiceAddRequest.setClassify("1");
                    }
                    if(vatCheckBox.isChecked()){
                        invoiceAddRequest.setInvoiceTypeNew("1");
                        invoiceAddRequest.setTaxRecognition(taxRecognition);
                    }else {
                        invoiceAddRequest.setInvoiceTypeNew("0");
                        invoiceAddRequest.setTaxRecognition(taxRecognition1);
                    }
                    // The company and bank fields are sent whatever the invoice type, so values
                    // typed into the hidden VAT layout still go to the server with a normal
                    // invoice.
                    invoiceAddRequest.setCompany(companyName);
                    invoiceAddRequest.setCompanyAddress(companyAddress);
                    invoiceAddRequest.setCompanyPhone(companyPhone);
                    invoiceAddRequest.setDepoistBank(openBankr);
                    invoiceAddRequest.setAcount(account);
                    invoiceAddRequest.setDetailedAddress(sendAddress);
                    // Progress is shown just before the request, and the callback dismisses it for
                    // every returned response.
                    showProgress("");
                    NetworkManager.getInstance().requestForm(invoiceAddRequest, ApiUrls.ADD_INVOICE_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
                        @Override
                        public void onDataReturn(BaseResponse response) {
                            dismissProgress();
                            // If isSuccess rejects the response, nothing else happens: the form
                            // stays open with its entries for another try.
                            if (NetworkManager.getInstance().isSuccess(response)){
                                ToastUtils.showToast(InvoiceByMoneyActivity.this,getString(R.string.invoice_submit_sucess_str));
                                //将发票寄送信息存入缓存
                                UserManager.getInstance().saveInvoiceSendInfo(sendInfo);
                                // The listener is optional, and it is called only after the cache
                                // has been updated.
                                if (AppManager.getInstance().getInvoiceAddedListener()!= null){
                                    AppManager.getInstance().getInvoiceAddedListener().onInvoiceAdded();
                                }
                                finish();
                            }
                        }
                    });
                }
            }
        });
        // Hides the keyboard, then opens a CityPickDialog. The chosen area string replaces the
        // area text, and the dialog closes itself through its own dismiss callback.
        sendAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.hideKeyboard(InvoiceByMoneyActivity.this, invoicePriceEdit);
                final CityPickDialog cityPickDialog = new CityPickDialog(InvoiceByMoneyActivity.this);
                cityPickDialog.show();
                cityPickDialog.setPickListener(new CityPickDialog.CityPickListener() {
                    @Override
                    public void onChoose(String areaStr) {
                        sendAreaView.setText(areaStr);
                    }

                    @Override
                    public void onDismiss(Object obj) {
                        cityPickDialog.dismiss();
                    }
                });
            }
        });
        // Lets the user pick from invoiceTypes; the selected string becomes the invoice type sent
        // at submit.
        invoiceDesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.hideKeyboard(InvoiceByMoneyActivity.this, invoicePriceEdit);
                final InvoicePickDialog invoicePickDialog = new InvoicePickDialog(InvoiceByMoneyActivity.this, invoiceTypes);
                invoicePickDialog.show();
                invoicePickDialog.setListener(new InvoicePickDialog.InvoicePickListener() {
                    @Override
                    public void onChoose(String selectItem) {
                        invoiceDesView.setText(selectItem);
                    }

                    @Override
                    public void onDismiss(Object obj) {
                        invoicePickDialog.dismiss();
                    }
                });
            }
        });
        // Clicking either box forces it checked and the other unchecked, so clicking an already
        // checked box cannot leave both unchecked.
        nameCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameCheckBox.setChecked(true);
                companyCheckBox.setChecked(false);
            }
        });
        companyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyCheckBox.setChecked(true);
                nameCheckBox.setChecked(false);
            }
        });
        // The normal choice shows the normal-invoice tax-number area and hides the VAT company
        // layout; the VAT listener below does the reverse.
        normalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalCheckBox.setChecked(true);
                vatCheckBox.setChecked(false);
                normalSourceLayout.setVisibility(View.VISIBLE);
                vatLayout.setVisibility(View.GONE);
            }
        });
        vatCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalCheckBox.setChecked(false);
                vatCheckBox.setChecked(true);
                vatLayout.setVisibility(View.VISIBLE);
                normalSourceLayout.setVisibility(View.GONE);
            }
        });
        //默认选中普票
        normalCheckBox.setChecked(true);
        vatCheckBox.setChecked(false);
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
