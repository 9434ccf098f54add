/*
 * Wraps the expense-summary payload in the shared response envelope; data is both public and
 * exposed through a getter and a setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ExpenseTotal;

/**
 * <p>费用总结信息</p>
 */
public class ExpenseTotalResponse extends BaseResponse {

    public ExpenseTotal data;


    public ExpenseTotal getData() {
        return data;
    }

    public void setData(ExpenseTotal data) {
        this.data = data;
    }

}
