/*
 * Single-page message center that shows one list chosen by the type extra set in start. A type of
 * 1 shows MessageListFragment under the message title; any other value, including a missing extra,
 * shows NoticeListFragment under the activity title.
 */
package com.pridadex.dorvafen.ui.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.messagecenter.list.MessageListFragment;
import com.pridadex.dorvafen.ui.messagecenter.list.NoticeListFragment;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterAndActivitysNewActivity extends BaseViewActivity {
    private BaseViewActivity.ViewConfig toolbarConfig;

    private int pageType;

    @Override
    protected void configToolbar(BaseViewActivity.ViewConfig viewConfig) {
        // Kept so initContent can set the title later, which means initContent needs configToolbar
        // to have run before it.
        toolbarConfig = viewConfig;
        viewConfig.backIcon = R.drawable.bg_btn_x_cancel;
    }

    public static void start(Context context, int pageType) {
        Intent intent = new Intent(context, MessageCenterAndActivitysNewActivity.class);
        intent.putExtra("type", pageType);
        context.startActivity(intent);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_message);
        pageType = getIntent().getIntExtra("type", 0);
        if (pageType == 1) {
            toolbarConfig.title = "消息中心";
            // Opening the message list posts a MsgNumSucc built with 0, as the tabbed activity
            // does when its message tab is selected.
            EventBus.getDefault().post(new MsgNumSucc(0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_message, new MessageListFragment()).commit();
        } else {
            toolbarConfig.title = "活动中心";
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_message, new NoticeListFragment()).commit();
        }
        // The title was changed on the stored config after toolbar setup, so it must be applied
        // again to appear.
        refreshToolbar(toolbarConfig);
    }
}
