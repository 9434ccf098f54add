/*
 * Shows the membership center: a pager with one page per membership level loaded from the server,
 * a privilege list for the selected level, and a set of upgrade tasks whose scores and states come
 * from a second request. initView wires the pager and list and then starts both requests. When the
 * level list arrives, setupPages builds one fragment and one privilege list per level, jumps to
 * the user's own level and calls updatePrivileges, which the page-change listener also calls on
 * every page change. vipInfoList, privilegeLists and fragments are filled in the same order, so
 * one page index selects the same level in each.
 */
package com.pridadex.dorvafen.ui.vip_center;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.VipInfo;
import com.pridadex.dorvafen.bean.VipUpgradeInfoVo;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.DialogBuilder;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.usecar.CarPagerAdapter;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * vip中心
 */

public class VipCenterActivity extends BaseViewActivity {
    ViewPager viewPager;
    /**
     * setupPages clears and refills this list in place and then notifies pagerAdapter, which was
     * built from this list in initView.
     */
    ArrayList<Fragment>        fragments = new ArrayList<>();
    CarPagerAdapter            pagerAdapter;

  View lowVipLayout;
    View  bottomLayout;
    TextView tequanTitle;

    TextView ruleText;
    ListView tequanListView;

    PrivilegeAdapter tequanAdapter;
    /**
     * Entry i holds the privileges of level i in vipInfoList and page i of the pager; setupPages
     * puts an empty list in place of a null one, so no entry is null.
     */
    List<ArrayList<VipInfo.VipInfoItem>> privilegeLists = new ArrayList<>();
    /**
     * The list tequanAdapter displays; updatePrivileges copies the selected level's items into
     * this same instance and notifies the adapter.
     */
    ArrayList<VipInfo.VipInfoItem> privilegeItems = new ArrayList<>();
    List<VipInfo> vipInfoList = new ArrayList<>();

    TextView score1Text;
    TextView score2Text;
    TextView score3Text;
    TextView score4Text;
    TextView depositDescText;

    TextView authText;
    TextView depositText;
    TextView contractText;
    TextView supplementText;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_center);
    }

    @Override
    public void initView() {
        FragmentManager fm = getSupportFragmentManager();
         lowVipLayout = findViewById(R.id.low_vip_layout);
         bottomLayout = findViewById(R.id.btm_layout);
        tequanTitle = findViewById(R.id.tequan_title);


        pagerAdapter = new CarPagerAdapter(fm, fragments);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tequanListView = (ListView) findViewById(R.id.tequan_listview);
        tequanAdapter = new PrivilegeAdapter(context, privilegeItems);
        tequanListView.setAdapter(tequanAdapter);


        viewPager.setAdapter(pagerAdapter);

        ruleText = (TextView) findViewById(R.id.rule);
        // Keeps up to six pages on each side of the current one alive, so switching between level
        // pages does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setPageMargin(DensityUtils.dp2px(context, 10.0));

        // initUpgradeViews, called later in this method, sets clickListener on this same view, and
        // that later listener replaces this one.
        findViewById(R.id.to_auth).setOnClickListener(emptyClickListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the privilege list and the lower layout for the level
                // at that index.
                updatePrivileges(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebActivity.start(context, ApiUrls.VIP_RULE_URL);
            }
        });

        // Both requests start here and answer asynchronously, so every view their callbacks touch
        // must already be found above this point.
        loadVipInfo();
        initUpgradeViews();

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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

    private void updatePrivileges(int page) {
        // Pages can change before the level list has loaded; until then this returns without
        // touching the views.
        if (vipInfoList.size() == 0)
            return;


        // 更新权限列表
        if (privilegeLists.get(page).size() > 0) { // 如果不为0，则展示特权信息
            tequanTitle.setVisibility(View.VISIBLE);
            // Builds the title from the level name and item count; for example, a level named A
            // with 3 items gives "A专享3项特权".
            tequanTitle.setText(vipInfoList.get(page).getLevelName() + "专享" + privilegeLists.get(page).size() + "项特权");
            privilegeItems.clear();
            privilegeItems.addAll(privilegeLists.get(page));
            tequanAdapter.notifyDataSetChanged();

            // Set again on every call; it reads privilegeItems when clicked, so it always works on
            // the items of the level shown at that moment.
            tequanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // An item with exactly this name opens no dialog.
                    if ("百万保障".equals(privilegeItems.get(position).getName())) {
                        return;
                    }
                    // 文案中空的颜色值替换为红色
                    if (TextUtils.isEmpty(privilegeItems.get(position).getName())
                            || (!privilegeItems.get(position).getName().contains("专享优惠") && !privilegeItems.get(position).getName().contains("会员折扣"))) {
                        // Names that are empty or contain neither keyword get a dialog with the
                        // detail and the description. In both texts each pair of single quotes
                        // becomes a quoted color before HTML parsing, so <font color=''>x</font>
                        // becomes <font color="#F24440">x</font>. An empty text becomes "".
                        DialogBuilder builder = new DialogBuilder(context)
                                .builder().setDetail(Html.fromHtml(TextUtils.isEmpty(privilegeItems.get(position).getDetail()) ? "" : privilegeItems.get(position).getDetail().replace("''", "\"#F24440\""))).setTitle(privilegeItems.get(position).getName()).setMessage(Html.fromHtml(TextUtils.isEmpty(privilegeItems.get(position).getDesc())?"":privilegeItems.get(position).getDesc().replace("''", "\"#F24440\""))).setCancelable(true).setCanceledOnTouchOutside(true).setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        builder.show();
                    } else {
                        // Names containing either keyword get a dialog whose message is only the
                        // detail text, with the same quote replacement; the description is not
                        // shown.
                        DialogBuilder builder = new DialogBuilder(context)
                                .builder().setTitle(privilegeItems.get(position).getName()).setMessage(Html.fromHtml(TextUtils.isEmpty(privilegeItems.get(position).getDetail()) ? "" : privilegeItems.get(position).getDetail().replace("''", "\"#F24440\""))).setCancelable(true).setCanceledOnTouchOutside(true).setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        builder.show();
                    }
                }
            });
        } else// 否则不展示
        {
            // A level without privileges hides the title and empties the list, so the previous
            // level's items do not stay on screen.
            tequanTitle.setVisibility(View.GONE);
            privilegeItems.clear();
            tequanAdapter.notifyDataSetChanged();
        }

        // Runs whichever privilege branch ran above: pages 0 and 1 show the low-level layout, and
        // page 2 and above show the bottom layout instead.
        if ((page == 0) || (page == 1)) {// 前两级显示低等级布局
            lowVipLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            lowVipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        }

    View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_auth:
                    break;
                case R.id.to_jiaona:

                    break;
                case R.id.to_qianyue:

                    break;
                case R.id.to_buchong:

                    break;
            }
        }
    };

    /**
     * The deposit and contract buttons share one path: fetch the wallet, then start the deposit
     * flow with it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_auth:
                    openActivity(AuthenticationActivity.class);
                    break;
                case R.id.to_jiaona:
                case R.id.to_qianyue:
                    // Shows a progress dialog when the request starts and dismisses it when it
                    // finishes.
                    new HttpApi().getWallet(context, new JsonCallback<WalletBean>(WalletBean.class) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(WalletBean response) {
                            // Uses the activity's context, since this code runs inside the
                            // anonymous callback.
                            new DepositFlowManager(VipCenterActivity.this.context).startDepositFlow(response);
                        }

                        @Override
                        public void onFailure(HttpError error) {
                        }

                    });
                    break;
                case R.id.to_buchong:
                    openActivity(PersonalCenterActivity.class);
                    break;
            }
        }
    };


    /**
     * 加载会员等级信息
     */
    private void loadVipInfo() {
        new HttpApi().getVipInfoList(context, new JsonCallback<List<VipInfo>>(new TypeToken<List<VipInfo>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<VipInfo> response) {
                // The response can arrive after the activity is gone; isAlive stops the update of
                // its views in that case.
                if (!isAlive())
                    return;
                // A null or empty response keeps the current state, so the pager stays empty and
                // updatePrivileges keeps returning early.
                if (response != null && response.size() != 0) {
                    vipInfoList.clear();
                    vipInfoList.addAll(response);
                    setupPages(response);
                }
            }
        });
    }

    /**
     * 升级任务视图及数据
     */
    private void initUpgradeViews() {
        score1Text = (TextView) findViewById(R.id.score1);
        score2Text = (TextView) findViewById(R.id.score2);
        score3Text = (TextView) findViewById(R.id.score3);
        score4Text = (TextView) findViewById(R.id.score4);
        depositDescText = (TextView) findViewById(R.id.yj_desc);

        authText = (TextView) findViewById(R.id.to_auth);
        depositText = (TextView) findViewById(R.id.to_jiaona);
        contractText = (TextView) findViewById(R.id.to_qianyue);
        supplementText = (TextView)findViewById(R.id.to_buchong);
        authText.setOnClickListener(clickListener);
        depositText.setOnClickListener(clickListener);
        contractText.setOnClickListener(clickListener);
        supplementText.setOnClickListener(clickListener);

        // One request fills all four task rows. Each row's score, color, enabled state and label
        // depend only on its own score and status fields.
        new HttpApi().getVipUpgradeInfo(context, new JsonCallback<VipUpgradeInfoVo>(VipUpgradeInfoVo.class) {

            @Override
            public void onSuccess(VipUpgradeInfoVo response) {

                if (!isAlive()) {
                    return;
                }
                if (response != null) {

                    // Puts the deposit amount into the sentence; a deposit of 500 gives
                    // "完成500元的基础押金缴纳".
                    depositDescText.setText("完成"+response.getDeposit()+"元的基础押金缴纳");


                    // A zero score shows blank text and any other score gets a plus sign, so an
                    // audit score of 5 shows "+5".
                    score1Text.setText(response.getAuditScore()==0?"":"+"+response.getAuditScore());
                    score2Text.setText(response.getDepositScore()==0?"":"+"+response.getDepositScore());
                    score3Text.setText(response.getZmxyScore()==0?"":"+"+response.getZmxyScore());
                    score4Text.setText(response.getInformationScore()==0?"":"+"+response.getInformationScore());


                    // A status of 0 means the task is still open: first color, button enabled,
                    // action label. Any other status gives the second color, a disabled button and
                    // the done label. For example, an audit status of 1 shows "已认证" and the button
                    // cannot be clicked.
                    authText.setTextColor(Color.parseColor(response.getAuditStatus()==0?"#333333":"#CCCCCC"));
                    depositText.setTextColor(Color.parseColor(response.getDepositStatus()==0?"#333333":"#CCCCCC"));
                    contractText.setTextColor(Color.parseColor(response.getZmxyStatus()==0?"#333333":"#CCCCCC"));
                    supplementText.setTextColor(Color.parseColor(response.getInformationStatus()==0?"#333333":"#CCCCCC"));

                    authText.setEnabled((response.getAuditStatus()==0));
                    depositText.setEnabled((response.getDepositStatus() == 0));
                    contractText.setEnabled((response.getZmxyStatus() == 0));
                    supplementText.setEnabled((response.getInformationStatus() == 0));

                    supplementText.setText(response.getInformationStatus()==0?"待补充":"已完善");
                    contractText.setText(response.getZmxyStatus()==0?"去签约":"已签约");
                    depositText.setText(response.getDepositStatus()==0?"去缴纳":"已缴纳");
                    authText.setText(response.getAuditStatus()==0?"去认证":"已认证");
                }
            }
        });


    }


    /**
     * 根据会员等级列表，构造分页
     *
     * @param items
     */
    private void setupPages(List<VipInfo> items) {
        // 清空
        fragments.clear();
        privilegeLists.clear();

        // Adds one fragment per level in response order, each given its VipInfo under the
        // "vip_info" key.
        for (VipInfo info : items) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vip_info", info);
            VipPageFragment fragment = VipPageFragment.newInstance(bundle);
            fragments.add(fragment);
            // A null privilege list is replaced here so updatePrivileges can call size() on every
            // entry.
            if (info.getVipInfoPrivilegeVoList() == null) {
                info.setVipInfoPrivilegeVoList(new ArrayList<VipInfo.VipInfoItem>());
            }
            // Adds the same list object the VipInfo holds, so the page and the level share one
            // list.
            privilegeLists.add(info.getVipInfoPrivilegeVoList());
        }
        pagerAdapter.notifyDataSetChanged();

        try {
            // User levels count from 1 and pages from 0, so level 3 selects page 2.
            this.viewPager.setCurrentItem(UserManager.getInstance().getUser().getLevel()-1);
            updatePrivileges(UserManager.getInstance().getUser().getLevel()-1);
        } catch (Exception e) {
            this.viewPager.setCurrentItem(0);
            updatePrivileges(0);
        }
    }
}
