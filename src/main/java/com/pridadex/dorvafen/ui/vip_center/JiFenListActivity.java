/*
 * Shows the signed-in user's current score and a list of Exp records requested from the server
 * while the view is set up. initView wires the close button, fills the score text from UserManager
 * when a user exists, binds ExpAdapter to expList, then sends the request. Its success callback
 * replaces the contents of expList and notifies the adapter. Pull-to-refresh and load-more are
 * both disabled, and the listener only stops the list's indicators.
 */
package com.pridadex.dorvafen.ui.vip_center;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Exp;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */

public class JiFenListActivity extends BaseViewActivity{
    TextView scoreText;
    XListView listView;
    ExpAdapter adapter;
    /**
     * Filled in place by the request callback and never reassigned.
     */
    List<Exp> expList = new ArrayList<>();
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_fen_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scoreText = findViewById(R.id.curr_score);
        listView = findViewById(R.id.xlv_couponList);
        // Both pull gestures are turned off here, yet a listener is still attached below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(refreshListener);
       adapter = new ExpAdapter(context,expList);
        listView.setAdapter(adapter);

        if(UserManager.getInstance().getUser()!=null){
            // When no user is signed in this is skipped, and the layout's own text stays.
            scoreText.setText(UserManager.getInstance().getUser().getExp()+"");
        }

        // The anonymous TypeToken subclass keeps the generic List<Exp> type at runtime so Gson can
        // build typed elements.
        new HttpApi().getExpList(context, new JsonCallback<List<Exp>>(new TypeToken<List<Exp>>() {}.getType()) {
            @Override
            public void onSuccess(List<Exp> data) {
                // Clearing first means each successful response replaces the shown entries rather
                // than appending to them.
                expList.clear();
                expList.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initAttribute(BaseAttribute baseAttribute) {
        baseAttribute.hasTitleBar = false;
    }

    /**
     * Neither callback reloads data; each just logs and stops the refresh or load indicator.
     */
    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            Log.e("HTTPSSS", "onRefresh");
            listView.stopRefreshAndLoad();
        }

        @Override
        public void onLoadMore() {
            Log.e("HTTPSSS", "onLoadMore");
            listView.stopRefreshAndLoad();
        }
    };
}
