/*
 * Two-tab message center. Tab 0 shows NoticeListFragment under the first title and tab 1 shows
 * MessageListFragment under the second, so the title array and the fragment list must stay in the
 * same order. The second tab gets a red dot when the launching intent sets
 * intent_is_have_unread_message. Selecting that tab posts a MsgNumSucc built with 0 on the default
 * EventBus.
 */
package com.pridadex.dorvafen.ui.messagecenter;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.IndicatorWrapper;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.ui.BaseMagicIndicatorViewActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.messagecenter.list.MessageListFragment;
import com.pridadex.dorvafen.ui.messagecenter.list.NoticeListFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterAndActivitysActivity extends BaseMagicIndicatorViewActivity {
    private String[] tabTitles = new String[]{"活动中心", "消息通知"};
    private boolean hasUnreadMessage;

    @Override
    protected void configToolbar(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.title = "消息中心";
        viewConfig.backIcon = R.drawable.bg_btn_x_cancel;
    }

    @Override
    protected void createIndicators(List<IndicatorWrapper> indicatorWrappers) {
        // A missing extra defaults to false, so the second tab then shows no red dot.
        hasUnreadMessage = getIntent().getBooleanExtra("intent_is_have_unread_message", false);
        indicatorWrappers.add(new IndicatorWrapper.Builder().setTitle(tabTitles[0]).hasRedPoint(false).build());
        indicatorWrappers.add(new IndicatorWrapper.Builder().setTitle(tabTitles[1]).hasRedPoint(hasUnreadMessage).build());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only the second page posts; moving back to the first tab posts nothing, and this class
        // never changes the red dot flag read at creation.
        if (i == 1) {
            EventBus.getDefault().post(new MsgNumSucc(0));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void createFragments(List<Fragment> fragments) {
        fragments.add(new NoticeListFragment());
        fragments.add(new MessageListFragment());
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onReload() {

    }
}
