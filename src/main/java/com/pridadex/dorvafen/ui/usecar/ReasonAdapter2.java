/*
 * Reuses all of ReasonAdapter's selection and click handling and only reads the row text
 * differently.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;

import com.pridadex.dorvafen.bean.CancleBookReasonBean;

import java.util.List;

/**
 * 取消预约原因列表：单选，选中一项后通知页面（同 ReasonAdapter，原因取自 CancleBookReasonBean）。
 */
public class ReasonAdapter2 extends ReasonAdapter {

    public ReasonAdapter2(Context context, List<CancleBookReasonBean> reasons) {
        super(context, reasons);
    }

    /**
     * Every item of the list passed in must be a CancleBookReasonBean, because the base class
     * hands the raw item to this cast.
     */
    @Override
    protected String reasonText(Object reason) {
        return ((CancleBookReasonBean) reason).getCancleReason();
    }
}
