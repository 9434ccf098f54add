/*
 * Shows the user's medal score and medal list, and offers a link to the medal rules. initViews
 * sets the title and fetches the score and list in one request. The reply fills the score text and
 * a new list adapter. The empty-state image is shown when the reply is missing at any level, when
 * the list is empty, or when the request fails. initData wires the back button and the rule
 * button, which opens WebActivity on the rule page.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.LogUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.MedalAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UserInfoEditRequest;
import com.valvavo.ucarselfdrive.bean.response.ScoresResponse;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 我的勋章
 */
public class MedalActivity extends BaseActivity {
    private TextView titleView;
    private ImageButton backButton;
    private TextView scoresView;
    private RadioButton ruleRadio;
    private ListView listView;
    private MedalAdapter adapter;
    private ImageView emptyView;


    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        ruleRadio = (RadioButton) findViewById(R.id.rb_medal_rule);
        scoresView = (TextView) findViewById(R.id.tv_scores);
        listView = (ListView) findViewById(R.id.lv_show_content);
        emptyView = (ImageView) findViewById(R.id.iv_medal_null);

        titleView.setText(getString(R.string.my_medal_str));
        registerNetworkListeners();
    }

    /**
     * Fetches the score and medal list once; the name aside, it registers nothing lasting.
     */
    private void registerNetworkListeners() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        UserInfoEditRequest request = new UserInfoEditRequest();
        // The request is keyed by the stored user's phone and IMEI.
        request.phone = info.getPhone();
        request.imei = info.getImei();
        String url = ApiUrls.MEDAL_SCORES;
        NetworkManager.getInstance().requestForm(request, url, ScoresResponse.class, new ResultCallBack<ScoresResponse>() {
            @Override
            public void onDataReturn(ScoresResponse data) {
                // A missing reply, data object or list counts as empty; the score text is left
                // unchanged in that case.
                if (data == null || data.getData() == null || data.getData().getList() == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                LogUtils.debug("TAG", "response====" + data.data.list);
                scoresView.setText(data.data.score);
                ArrayList list = data.getData().getList();
                LogUtils.debug("TAG", "77===" + list);
                // An empty list shows the image, but an adapter is still set below; nothing here
                // hides the image again.
                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on each reply instead of updating an existing one.
                adapter = new MedalAdapter(MedalActivity.this, list);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(VolleyError volleyError, String errorMessage) {
                // Runs the base error handling first, then shows the empty image in place of the
                // medals.
                super.onError(volleyError, errorMessage);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ruleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("TITLE", getString(R.string.medal_use_rule));
                // The rule page address goes in as the intent's data URI, and the page title goes
                // in the "TITLE" extra.
                intent.setData(Uri.parse(ApiUrls.MEDAL_RULE));
                startActivity(intent);
            }
        });
    }
}
