/*
 * Captures the generic type List<RechargeDepositRecordBean> for the JSON callback, since a plain
 * Class object cannot express it because of erasure.
 */
package com.pridadex.dorvafen.ui.wallet;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.RechargeDepositRecordBean;

import java.util.List;

class RecordDepositTypeToken extends TypeToken<List<RechargeDepositRecordBean>> {

    private final RecordDetailPage page;

    RecordDepositTypeToken(RecordDetailPage page) {
        this.page = page;
    }
}
