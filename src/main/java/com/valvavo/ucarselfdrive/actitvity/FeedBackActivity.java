/*
 * Runs the feedback screen, which has two tabs. One tab holds a text box whose entry the title-bar
 * submit action sends to the feedback-submit endpoint. The other tab shows a paged list of the
 * user's earlier feedback, pulled from the feedback-list endpoint. The selectedTab, pageNum and
 * cursorTravel fields are shared by the tab click handlers, the load-more listener, the submit
 * callback and the list callbacks. A successful submit clears the input, switches to the list tab
 * and reloads page 1.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.graphics.Matrix;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.FeedBackAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.FeedBackParams;
import com.valvavo.ucarselfdrive.bean.request.FeedBackRequest;
import com.valvavo.ucarselfdrive.bean.response.FeedBackResponse;
import com.valvavo.ucarselfdrive.manager.MessageManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 反馈界面
 */
public class FeedBackActivity extends BaseActivity {
    private TextView titleText;//标题
    private TextView rightTitleText;//右侧标题
    private EditText feedBackInput;//输入框
    private ImageView cursor;//滑动指针
    private TextView inputTab;//问题反馈tab
    private TextView myInputsTab;//我的反馈
    /**
     * Holds both tab views, in the same index order that moveCursor and selectedTab use: 0 for the
     * input tab, 1 for the history tab.
     */
    private TextView[] tabs;//保持tab的数组
    /**
     * Filled lazily with the two tabs' current widths the first time a tab is switched.
     */
    private int[] tabWidths;//存储tab宽度
    /**
     * Distance in pixels the cursor slides between the two tabs, computed once in initTabs from
     * the screen width and the measured input tab width.
     */
    private int cursorTravel;  //偏移量
    private XListView myFeedBackList;
    private FeedBackAdapter adapter;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    /**
     * Besides binding the views, this sets the list to allow only load-more paging
     * (pull-to-refresh is off) before initTabs wires the tab and paging listeners.
     */
    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.feed_back_str));
        rightTitleText = (TextView) findViewById(R.id.tv_title_right);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText(R.string.submit_str);
        rightTitleText.setTextColor(getResources().getColor(R.color.theme_color));
        feedBackInput = (EditText) findViewById(R.id.et_feed_back);
        cursor = (ImageView) findViewById(R.id.cursor);
        inputTab = (TextView) findViewById(R.id.tx_feedback_input);
        myInputsTab = (TextView) findViewById(R.id.tx_feedback_myinputs);
        myFeedBackList = (XListView) findViewById(R.id.xlist_feedback_my);
        adapter = new FeedBackAdapter(this);
        myFeedBackList.setAdapter(adapter);
        myFeedBackList.setPullRefreshEnable(false);
        myFeedBackList.setPullLoadEnable(true);
        initTabs();
    }

    /**
     * 请求历史反馈列表
     *
     * @param pageNum 页码
     */
    public void loadFeedBackList(final int pageNum) {
        // Every request uses a page size of 10 and identifies the user by phone and user id, both
        // read from the current UserInfo.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        FeedBackParams params = new FeedBackParams();
        params.setPhone(userInfo.getPhone());
        params.setUserId(userInfo.getUserId());
        params.setPageSize("10");
        params.setPageNum(pageNum + "");
        // The blocking progress dialog appears only while the list is still empty. Later pages
        // rely on the list's load-more footer instead.
        if (adapter.getCount() == 0) {
            showProgress("");
        }
        NetworkManager.getInstance().requestForm(params, ApiUrls.FEEDBACK_LIST_URL, FeedBackResponse.class, new ResultCallBack<FeedBackResponse>() {
            @Override
            public void onDataReturn(FeedBackResponse response) {
                dismissProgress();
                // Ends the footer's loading state on every response, whether or not it succeeded.
                myFeedBackList.stopLoadMore();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (response.getData().getList() != null) {
                        if (response.getData().getList().isEmpty()) {
                           // An empty page moves the field pageNum back one, so the next load-more
                           // asks for the same page again instead of skipping ahead. This uses the
                           // field, not the captured parameter, which stays unchanged.
                           FeedBackActivity.this.pageNum--;
                        }
                        // Page 1 replaces the adapter contents, for example after a tab switch or
                        // a submit. Any later page is appended.
                        if (pageNum == 1) {
                            adapter.setData(response.getData().getList());
                        }else {
                            adapter.addData(response.getData().getList());
                        }

                        adapter.notifyDataSetChanged();
                        // After a successful load, notifies the unread-message listener if one is
                        // registered.
                        if (MessageManager.getInstance().getUnReadMessageCountListener() != null) {
                            MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(6);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                // A failed page above 1 sets pageNum back to the page before the failed one, so
                // retrying load-more requests the failed page again. A failed page 1 leaves
                // pageNum as it is.
                if (pageNum > 1) {
                    FeedBackActivity.this.pageNum = pageNum - 1;
                }
                myFeedBackList.showLoadMoreError();
            }
        });
    }

    private int selectedTab = 0;

    private int pageNum = 1;//页数

    /**
     * @title 初始化tab切换
     */
    private void initTabs() {
        // Both MeasureSpecs are UNSPECIFIED, so measure() gives the tab's natural text width even
        // before layout has run.
        tabs = new TextView[]{inputTab, myInputsTab};
        //设置滑动指针宽度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        inputTab.measure(w, h);
        int width = inputTab.getMeasuredWidth();
        //设置指针宽度,距左边距离
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Centres the cursor under the left half of the screen. For example, a 1080 px screen and
        // a 200 px tab give (540 - 200) / 2 = 170.
        int offset = (int) ((screenWidth / 2 - width) / 2.0f);  //计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);  //将图片移动到初始位移
        cursor.setImageMatrix(matrix);
        //设置移动偏移量
        int x = (screenWidth / 2 - width) / 2;
        cursor.setX(x);
        // With the same numbers, the travel is 170 * 2 + 200 = 540, which is half the screen
        // width. This slides the cursor from the centre of the left half to the centre of the
        // right half.
        cursorTravel = offset * 2 + width;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // The cursor is made exactly as wide as the measured input tab.
        params.width = width;
        cursor.setLayoutParams(params);
        // When the intent carries feedbackStatus "1", the screen opens on the history tab and
        // loads page 1 straight away.
        if (getIntent().hasExtra("feedbackStatus")) {//如果意见状态为1，则从推送跳转过来
            if ("1".equals(getIntent().getStringExtra("feedbackStatus"))) {
                if (tabWidths == null) {
                    tabWidths = new int[]{inputTab.getWidth(), myInputsTab.getWidth()};
                }
                inputTab.setTextColor(ContextCompat.getColor(this, R.color.color_D6D6D6));
                myInputsTab.setTextColor(ContextCompat.getColor(this, R.color.color_00ABF8));
                selectedTab = 1;
                //设置当前指针位置
                moveCursor(selectedTab);
                //切换列表显示状态
                feedBackInput.setVisibility(View.GONE);
                myFeedBackList.setVisibility(View.VISIBLE);
                rightTitleText.setVisibility(View.GONE);
                pageNum = 1;
                loadFeedBackList(pageNum);//加载列表
            }
        }
        inputTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing if the input tab is already selected, so repeated taps do not
                // restart the cursor animation.
                if (selectedTab != 0) {
                    if (tabWidths == null) {
                        tabWidths = new int[]{inputTab.getWidth(), myInputsTab.getWidth()};
                    }
                    inputTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_00ABF8));
                    myInputsTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_D6D6D6));
                    selectedTab = 0;
                    //设置当前指针位置
                    moveCursor(selectedTab);
                    //切换列表显示状态
                    feedBackInput.setVisibility(View.VISIBLE);
                    myFeedBackList.setVisibility(View.GONE);
                    rightTitleText.setVisibility(View.VISIBLE);
                    //隐藏软键盘
                    View v = getWindow().peekDecorView();
                    if (v != null && v.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) FeedBackActivity.this.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the clicked tab's window token, but only if the
                        // decor view is already attached to a window.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        myInputsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 != selectedTab) {
                    if (tabWidths == null) {
                        tabWidths = new int[]{inputTab.getWidth(), myInputsTab.getWidth()};
                    }
                    inputTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_D6D6D6));
                    myInputsTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_00ABF8));
                    selectedTab = 1;
                    //设置当前指针位置
                    moveCursor(selectedTab);
                    //切换列表显示状态
                    feedBackInput.setVisibility(View.GONE);
                    myFeedBackList.setVisibility(View.VISIBLE);
                    rightTitleText.setVisibility(View.GONE);
                    // Switching to the history tab always starts again from page 1, and
                    // loadFeedBackList then replaces the adapter contents.
                    pageNum = 1;
                    loadFeedBackList(pageNum);//加载列表
                }
            }
        });

        myFeedBackList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // pageNum is moved forward before the request. The load callbacks move it back if
                // the page fails or comes back empty.
                pageNum++;
                loadFeedBackList(pageNum);
            }
        });
    }

    /**
     * 设置滑动指针位置
     *
     * @param index tab索引
     */
    public void moveCursor(int index) {
        Animation animation = null;
        // TranslateAnimation offsets are relative to the cursor's laid-out position. Index 0
        // therefore animates back from cursorTravel to 0, and index 1 animates from 0 out to
        // cursorTravel.
        if (index == 0) {
            animation = new TranslateAnimation(cursorTravel, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, cursorTravel, 0, 0);
        }
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // The animation lasts 300 ms.
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    @Override
    public void initData() {
        // The right-hand title text is the submit action. It is hidden while the history tab is
        // showing.
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String feedbackContent = feedBackInput.getText().toString();

        // An empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtils.showToast(this, "请写下您的意见");
            return;
        }

        FeedBackRequest requestParams = new FeedBackRequest();
        requestParams.setPhone(userInfo.getPhone());
        requestParams.setUserId(userInfo.getUserId());
        requestParams.setIdea(feedbackContent);
        // The verify-token URL is sent along with the feedback content and the user's phone and
        // id.
        requestParams.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
        showProgress("");
        NetworkManager.getInstance().requestForm(requestParams, ApiUrls.FEEDBACK_SUBMIT_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
            @Override
            public void onDataReturn(BaseResponse response) {
                // On success, the code shows a thank-you toast, clears the input and applies the
                // same switch-to-history steps as tapping that tab.
                if (NetworkManager.getInstance().isSuccess(response)) {
                    dismissProgress();
                    ToastUtils.showToast(FeedBackActivity.this, "感谢您反馈的意见，我们会尽快处理！");
                    feedBackInput.setText("");
                    //反馈提交成功后，切换到意见列表tab
                    if (tabWidths == null) {
                        tabWidths = new int[]{inputTab.getWidth(), myInputsTab.getWidth()};
                    }
                    inputTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_D6D6D6));
                    myInputsTab.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.color_00ABF8));
                    selectedTab = 1;
                    //设置当前指针位置
                    moveCursor(selectedTab);
                    //切换列表显示状态
                    feedBackInput.setVisibility(View.GONE);
                    myFeedBackList.setVisibility(View.VISIBLE);
                    rightTitleText.setVisibility(View.GONE);
                    pageNum = 1;
                    loadFeedBackList(pageNum);//加载列表

                }
            }
        });
    }
}
