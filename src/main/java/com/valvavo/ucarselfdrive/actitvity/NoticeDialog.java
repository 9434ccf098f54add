/*
 * Shows a dialog that cycles through notice and activity entries in an auto-switching view and
 * closes through its own button. The constructor runs initViews before initListeners because the
 * click listener is attached to the close button that initViews looks up.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.dialog.AutoSwitchAdapter;
import com.valvavo.ucarselfdrive.adapter.AutoSwitchView;
import com.valvavo.ucarselfdrive.bean.MainActivitysBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 消息滚动的对话框
 */
public class NoticeDialog extends BaseDialog {

    //通知消息切换视图
    private AutoSwitchView switchView;
    //视图适配器
    private AutoSwitchAdapter switchAdapter;
    //通知，活动数据源
    private List<MainActivitysBean> notices = new ArrayList<MainActivitysBean>();
    //上下文
    private Context context;
    //关闭按钮
    private ImageButton closeButton;

    public NoticeDialog(Context context, List<MainActivitysBean> notices, OnPageLoadListener listener) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        this.context = context;
        this.notices = notices;
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
        //初始化视图
        initViews();
        initListeners();
    }

    private void initViews() {
        // The layout must be set as content before the findViewById calls below, since those
        // lookups search the content view.
        this.setContentView(View.inflate(context, R.layout.dialog_notice_layout, null));
        switchView = (AutoSwitchView) findViewById(R.id.loopswitch);
        switchAdapter = new AutoSwitchAdapter(context, notices);
        switchView.setAdapter(switchAdapter);
        switchAdapter.notifyDataSetChanged();
        closeButton = (ImageButton) findViewById(R.id.ib_close_button);
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides dismissing, automatic switching is stopped so the view does not keep
                // paging once hidden.
                NoticeDialog.this.dismiss();
                switchView.stopAutoSwitch();
            }
        });
    }

    public interface OnPageLoadListener {
        void onPageLoaded();
    }
}
