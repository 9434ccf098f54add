/*
 * Shows the signed-in user's message list in a paged XListView and lets the user clear all
 * messages. initViews binds the title bar and list, then requests page 1. Each further page is
 * requested from the list's load-more callback: the shared currentPage counter is incremented
 * before the request and rolled back if the request fails. Results are appended to the adapter,
 * and the title's right-hand text is enabled only while the adapter holds items. Tapping that text
 * opens a confirmation dialog whose positive button sends the clear request; on success the
 * adapter is emptied and paging is reset.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.MessageAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.MessageListsRequest;
import com.valvavo.ucarselfdrive.bean.response.EmptyMessageResponse;
import com.valvavo.ucarselfdrive.bean.response.MessageListsResponse;
import com.valvavo.ucarselfdrive.manager.MessageManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/***
 * 消息中心界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleText;
    private TextView rightText;
    private XListView messageList;
    //消息列表适配器
    private MessageAdapter adapter;
    private LinearLayout emptyLayout;
    //当前页数
    private int currentPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_message;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        messageList = (XListView) findViewById(R.id.lv_user_message);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_message_null);
        titleText.setText(R.string.user_message);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.message_title_right);
        // Pull-to-refresh is off and onRefresh is empty, so new pages arrive only through
        // load-more at the bottom of the list.
        messageList.setPullRefreshEnable(false);
        messageList.setPullLoadEnable(true);
        rightText.setTextColor(getResources().getColorStateList(R.color.text_enable_selector));
        // Starts disabled so clearing cannot be triggered before any message has arrived; the load
        // callback enables it once the adapter is non-empty.
        rightText.setEnabled(false);
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
        loadMessages(currentPage);
    }

    private void loadMessages(final int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String userId = userInfo.getUserId();
        String phone = userInfo.getPhone();
        MessageListsRequest requestEntity = new MessageListsRequest();
        requestEntity.setUserId(userId);
        requestEntity.setPhone(phone);
        requestEntity.setPageNum(String.valueOf(page));
        String url = ApiUrls.MESSAGE_LIST_URL;
        // A blocking progress view appears only while nothing is loaded; load-more requests show
        // only the list's own loading state, which stopLoad ends.
        if (adapter.getCount() == 0) {
            showProgress(null);
        }
        NetworkManager.getInstance().requestForm(requestEntity, url, MessageListsResponse.class, new ResultCallBack<MessageListsResponse>() {
            @Override
            public void onDataReturn(MessageListsResponse response) {
                dismissProgress();
                messageList.stopLoad();
                // The unread-count listener is optional, so it is null-checked, and it is notified
                // whenever a response arrives, whatever the response's status.
                if (MessageManager.getInstance().getUnReadMessageCountListener() != null) {
                    MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(4);
                }
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (response.data != null && !response.data.isEmpty()) {
                        // Only the first page switches from the empty layout to the list; later
                        // pages arrive when the list is already showing.
                        if (page == 1) {
                            emptyLayout.setVisibility(View.GONE);
                            messageList.setVisibility(View.VISIBLE);
                        }
                        rightText.setEnabled(true);
                        adapter.addData(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else if (page > 1) {
                    currentPage = page - 1;
                }
                // Runs after every response, successful or not: with no items at all, the empty
                // layout replaces the list and clearing is disabled.
                if (adapter.getCount() != 0) {
                    rightText.setEnabled(true);
                } else {
                    rightText.setEnabled(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError e, String errorMessage) {
                super.onError(e, errorMessage);
                // Same rollback as in onDataReturn; page 1 is never decremented, so currentPage
                // stays at least 1.
                if (page > 1) {
                    currentPage = page - 1;
                }
                messageList.stopLoad();
                // The empty layout is shown only when the first page fails with nothing loaded; a
                // failed later page leaves the existing items visible.
                if (adapter.getCount() == 0 && page == 1) {
                    rightText.setEnabled(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        messageList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                ++currentPage;
                loadMessages(currentPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                //清空消息
                registerNetworkListeners();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出清空消息的确认对话框
     */
    private void registerNetworkListeners() {
        //对话框方式清除所有消息
        new IosDialogBuilder(this).builder().setTitle(getString(R.string.empty_message_str)).setMessage(getString(R.string.you_should_clean_all_message))
                .setPositiveButton(getString(R.string.sure_str), new View.OnClickListener() {
                    // Only the positive button sends the clear request; the negative button's
                    // listener has an empty body.
                    @Override
                    public void onClick(View v) {
                        //删除信息
                        initProgressDialog();
                    }
                }, new boolean[0]).setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 请求清空所有消息
     */
    private void initProgressDialog() {
        // Reuses the message-list request type with only user id and phone set; no page number is
        // sent for clearing.
        MessageListsRequest requestEntity = new MessageListsRequest();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        requestEntity.setPhone(userInfo.getPhone());
        requestEntity.setUserId(userInfo.getUserId());
        String url = ApiUrls.CLEAR_MESSAGE_URL;
        NetworkManager.getInstance().requestForm(requestEntity, url, EmptyMessageResponse.class, new ResultCallBack<EmptyMessageResponse>() {
            @Override
            public void onDataReturn(EmptyMessageResponse response) {
                if (NetworkManager.getInstance().isSuccess(response)) {
                    // The screen is emptied only when the server reports the clear flag as "1";
                    // any other value, or an unsuccessful response, leaves the list unchanged.
                    if (response.getData() != null && response.getData().getIsClear().equals("1")) {
                        rightText.setEnabled(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                        //移除所有数据
                        adapter.removeRange(0, adapter.getCount() - 1);
                        adapter.notifyDataSetChanged();
                        // Resets paging so the counter matches the now-empty adapter.
                        currentPage = 1;
                    }
                }
            }
        });
    }
}
