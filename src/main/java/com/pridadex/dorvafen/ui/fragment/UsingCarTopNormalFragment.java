/*
 * Top bar of the using-car screen: it shows either a normal header or a booked-station header, a
 * notice line and an unread-message badge, and it sends taps to the hosting UsingCarActivity or to
 * other screens. The activity drives the header through updateStationInfo. The badge is fed by
 * MsgNumSucc events received between createView and onDestroyView, and the popup menu reads the
 * badge's visibility and text. A station chosen in SearchStationActivity comes back through
 * onActivityResult and is handed to the activity.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.dialog.MenuPopupWindow;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 用车页面顶部通用Fragment
public class UsingCarTopNormalFragment extends BaseFragment {
    @Bind(R.id.station_name)
    TextView mStationNameTv;
    @Bind(R.id.site_layout)
    View mSiteLayout;
    @Bind(R.id.tv_msg_num)
    TextView mMsgNumTv;
    @Bind(R.id.user_msg)
    RelativeLayout userMsg;
    @Bind(R.id.normal_center)
    View mNormalView;
    @Bind(R.id.book_center)
    View mBookView;
    @Bind(R.id.keep_time)
    TextView mKeepTimeTv;
    @Bind(R.id.info_fuck)
    TextView mInfoFuckTv;
    /**
     * Cast from getActivity in createView and cleared in onDestroyView, so the click and result
     * handlers assume the view still exists.
     */
    private UsingCarActivity activity;
    /**
     * Created on the first menu tap and reused afterwards, so its item listener is set up only
     * once.
     */
    private MenuPopupWindow menuPopupWindow;
    /**
     * Time of the last accepted drawer tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    public static UsingCarTopNormalFragment newInstance(@Nullable Bundle args) {
        UsingCarTopNormalFragment f = new UsingCarTopNormalFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (UsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_using_car_top_normal, null);
        ButterKnife.bind(this, view);
        // Registration is paired with unregister in onDestroyView; registering the same object
        // twice would make EventBus reject it.
        EventBus.getDefault().register(this);
        return view;
    }

    public void updateStationInfo(String stationName, String str, String extra) {
        try {
            // An empty or null station name shows the normal header and hides the site row.
            // Otherwise the booked header shows the name after the 已预订 prefix, with extra as the
            // keep-time text; for example, name S gives 已预订S.
            if (TextUtils.isEmpty(stationName)) {
                mSiteLayout.setVisibility(View.GONE);
                mNormalView.setVisibility(View.VISIBLE);
                mBookView.setVisibility(View.GONE);
            } else {
                mNormalView.setVisibility(View.GONE);
                mBookView.setVisibility(View.VISIBLE);
                mSiteLayout.setVisibility(View.VISIBLE);
                mStationNameTv.setText("已预订" + stationName);
                mKeepTimeTv.setText(extra);
            }
            // The notice line is hidden when str is empty; otherwise it is shown, and a task
            // posted to the view makes it focusable and clickable on a later turn of the main
            // thread's message loop.
            if (TextUtils.isEmpty(str)) {
                mInfoFuckTv.setVisibility(View.GONE);
            } else {
                mInfoFuckTv.setText(str);
                mInfoFuckTv.setVisibility(View.VISIBLE);
                mInfoFuckTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mInfoFuckTv.setFocusable(true);
                        mInfoFuckTv.setClickable(true);
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering here stops onRefresh from touching mMsgNumTv after unbind has nulled it;
        // activity is also nulled, so handlers that reach it afterwards would throw.
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    @OnClick({R.id.user_slide, R.id.search, R.id.change, R.id.daohang, R.id.user_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_slide:
                // Taps more than one second apart open the drawer. For example, if the last
                // accepted tap was at 5000 ms, a tap at 5800 is ignored, while one at 6100 goes
                // through and resets the mark.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    activity.openDrawerOrLogin();
                }
                break;
            case R.id.search:          // 进入搜索界面
                Intent intent = new Intent(getActivity(), SearchStationActivity.class);
                // Request code 303 starts the search; onActivityResult acts on any result whose
                // data holds a PoiItem under station_id, whatever the codes.
                startActivityForResult(intent, 303);
                break;
            case R.id.daohang:          // 导航
                activity.onCarOpenFailed();
                break;
            case R.id.change:          // 取消预约
                // Resets the header to the same normal state that updateStationInfo uses for an
                // empty name, then asks the activity to refresh the order.
                mSiteLayout.setVisibility(View.GONE);
                mNormalView.setVisibility(View.VISIBLE);
                mBookView.setVisibility(View.GONE);
                activity.onRefreshOrder();
                break;
            case R.id.user_msg:        // 弹出菜单
                // The popup and its listener are built once. Positions 0 to 2 open the message
                // center, the car-type page and a fixed web page, and any item tap dismisses the
                // menu.
                if (menuPopupWindow == null) {
                    menuPopupWindow = new MenuPopupWindow(getActivity(), userMsg);
                    menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            switch (position) {
                                case 0:
                                    //跳转消息中心 MessageCenterAndActivitysActivity
                                    Intent intent1 = new Intent(activity, MessageCenterAndActivitysActivity.class);
                                    boolean isHaveUnreadMsg = mMsgNumTv.getVisibility() == View.VISIBLE; //标题数字显示出来，说明小红点也需要显示
                                    intent1.putExtra("intent_is_have_unread_message", isHaveUnreadMsg);
                                    activity.startActivity(intent1);
                                    break;
                                case 1:
                                    activity.openCarTypeWebPage();
                                    break;
                                case 2:
                                    CommonWebActivity.start(activity, ApiUrls.MENU_FIRST_WEB_URL);
                                    break;
                            }
                            menuPopupWindow.dismissMenu();
                        }
                    });
                }
                // The menu count mirrors the badge: its text, such as 99+, when the badge is
                // shown, and null when it is hidden.
                if (mMsgNumTv.getVisibility() == View.VISIBLE) {
                    menuPopupWindow.setMessageCount(mMsgNumTv.getText().toString());
                } else {
                    menuPopupWindow.setMessageCount((String) null);
                }
                menuPopupWindow.showMenu();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, or without a PoiItem under station_id, are ignored; otherwise the
        // activity receives the POI and then a search by its title.
        if (data == null) return;
        PoiItem poiItem = data.getParcelableExtra("station_id");
        if (poiItem == null) return;
        activity.onPoiSelected(poiItem);
        activity.searchStation(poiItem.getTitle());
    }

    // 刷新未读消息数
    @Subscribe
    public void onRefresh(MsgNumSucc bean) {
        // Zero or negative counts hide the badge, and 99 or more shows 99+, so 5 shows 5 while 99
        // and 120 both show 99+. With no threadMode set, EventBus runs this on the thread that
        // posted the event.
        if (bean.msgNum <= 0) {
            mMsgNumTv.setVisibility(View.GONE);
        } else {
            mMsgNumTv.setVisibility(View.VISIBLE);
            if (bean.msgNum >= 99) {
                mMsgNumTv.setText(String.valueOf("99+"));
            } else {
                mMsgNumTv.setText(String.valueOf(bean.msgNum));
            }
        }
    }
}
