/*
 * Gson TypeToken subclass whose getType() yields RechargeRecordBean, read from this class's
 * declared type argument.
 */
package com.pridadex.dorvafen.ui.wallet;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.RechargeRecordBean;

class RechargeRecordTypeToken extends TypeToken<RechargeRecordBean> {

    private final RechargeDetailPage page;

    RechargeRecordTypeToken(RechargeDetailPage page) {
        this.page = page;
    }
}
