/*
 * Fetches one violation's detail with a GET request whose URL is the detail endpoint followed by
 * the activity's violationId, and hands the response to LoadCallback typed as ViolationDetailBean.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import com.pridadex.dorvafen.bean.ViolationDetailBean;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.http.ApiUrls;

class ViolationDetailActivity$LoadRunnable implements Runnable {
    final ViolationDetailActivity$DetailLayout layout;

    ViolationDetailActivity$LoadRunnable(ViolationDetailActivity$DetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        HttpClient.with(this.layout.activity).url(ApiUrls.VIOLATION_DETAIL + this.layout.activity.violationId).get().build().execute((new ViolationDetailActivity$LoadCallback(this, ViolationDetailBean.class)));
    }
}
