/*
 * Shows the top panel of the all-day car screen: either a normal centre view, or a booked view
 * with the station name and keep time. It also shows an optional info banner and an unread-message
 * badge. The host must be AllDayUsingCarActivity, since createView casts to it and the click
 * handlers call it to reload, refresh trips, open the drawer and take the searched station. The
 * badge is driven by MsgNumSucc events from EventBus while the view exists. The menu popup reads
 * the badge's visibility and text to pass on the unread state.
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
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 全天用车站点信息
 */

public class AllDayUsingCarTopNormalFragment extends BaseFragment {
  /**
   * Host activity, set in createView and cleared in onDestroyView; it is only usable between those
   * two calls.
   */
  private AllDayUsingCarActivity activity;
  @Bind(R.id.tv_msg_num)
  TextView mMsgNumTv;
  @Bind(R.id.site_layout)
  View mSiteLayout;
  @Bind(R.id.station_name)
  TextView mStationNameTv;
  @Bind(R.id.user_msg)
  RelativeLayout userMsg;
  /**
   * Created on the first user_msg click and reused afterwards, so its item listener is installed
   * only once.
   */
  private MenuPopupWindow menuPopupWindow;
  @Bind(R.id.normal_center)
  View mNormalView;
  @Bind(R.id.book_center)
  View mBookView;
  @Bind(R.id.keep_time)
  TextView mKeepTimeTv;
  @Bind(R.id.info_fuck)
  TextView mInfoFuckTv;

  /**
   * The given bundle becomes the fragment's arguments as it is.
   */
  public static AllDayUsingCarTopNormalFragment newInstance(@Nullable Bundle savedInstanceState) {
    AllDayUsingCarTopNormalFragment fragment = new AllDayUsingCarTopNormalFragment();
    fragment.setArguments(savedInstanceState);
    return fragment;
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
    activity = (AllDayUsingCarActivity) getActivity();
    View view = inflater.inflate(R.layout.layout_fragment_using_car_top_normal, null);
    ButterKnife.bind(this, view);
    // This registration pairs with the unregister in onDestroyView, so badge events reach the
    // fragment only while its views are bound.
    EventBus.getDefault().register(this);
    return view;
  }
  /**
   * An empty or null name selects the normal view and hides the site row. Otherwise it shows the
   * booked view, with the name after the booked prefix and keepTime. infoMsg controls the banner
   * on its own. Any exception, such as one from a call made while the fields are still unbound, is
   * caught and ignored.
   */
  public void showBookingInfo(String name,String infoMsg,String keepTime){
    try {
      if (TextUtils.isEmpty(name)) {
        mSiteLayout.setVisibility(View.GONE);
        mNormalView.setVisibility(View.VISIBLE);
        mBookView.setVisibility(View.GONE);
      } else {
        mNormalView.setVisibility(View.GONE);
        mBookView.setVisibility(View.VISIBLE);
        mSiteLayout.setVisibility(View.VISIBLE);
        mStationNameTv.setText("已预订"+name);
        mKeepTimeTv.setText(keepTime);
      }
      if(TextUtils.isEmpty(infoMsg)){
        mInfoFuckTv.setVisibility(View.GONE);
      }else{
        mInfoFuckTv.setText(infoMsg);
        mInfoFuckTv.setVisibility(View.VISIBLE);
        // Posted to the view's message queue, so focusable and clickable are set after this method
        // returns rather than at once.
        mInfoFuckTv.post(new Runnable() {
          @Override
          public void run() {
            mInfoFuckTv.setFocusable(true);
            mInfoFuckTv.setClickable(true);
          }
        });
      }
    }catch (Exception e){

    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
    EventBus.getDefault().unregister(this);
    activity = null;
  }

  /**
   * Epoch milliseconds of the last accepted drawer tap; the starting value 0 lets the first tap
   * through.
   */
  private long lastSlideClickTime = 0;

  @OnClick({ R.id.change, R.id.daohang, R.id.search, R.id.user_slide, R.id.user_msg })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.change:
        //设置站点
        mSiteLayout.setVisibility(View.GONE);
        mNormalView.setVisibility(View.VISIBLE);
        mBookView.setVisibility(View.GONE);
        activity.loadData();
        break;
      case R.id.daohang:
        activity.refreshTripData();
        break;
      case R.id.search:
        Intent intent = new Intent(getActivity(), SearchStationActivity.class);
        // onActivityResult does not check request code 303; it acts on any result that carries a
        // station_id extra.
        startActivityForResult(intent, 303);
        break;
      case R.id.user_slide:
        //侧滑
        if(System.currentTimeMillis()-lastSlideClickTime>1000){
          lastSlideClickTime=System.currentTimeMillis();
          activity.openDrawer();
        }
        break;
      case R.id.user_msg:
        if (menuPopupWindow == null) {
          menuPopupWindow = new MenuPopupWindow(getActivity(), userMsg);
          menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {
            @Override public void onItemClick(int position) {
              switch (position) {
                case 0:
                  Intent msgIntent = new Intent(activity, MessageCenterAndActivitysActivity.class);
                  // The unread flag comes from whether the badge is visible, and onRefresh shows
                  // the badge only for a positive count.
                  msgIntent.putExtra("intent_is_have_unread_message",
                      mMsgNumTv.getVisibility() == View.VISIBLE);
                  activity.openActivity(msgIntent);
                  break;
                case 1:
                  activity.openCarTypeWeb();
                  break;
                case 2:
                  CommonWebActivity.start(activity, ApiUrls.RULES_URL);
                  break;
              }
              // The menu closes after any item, including positions with no case.
              menuPopupWindow.dismissMenu();
            }
          });
        }
        // The count is refreshed on every open, so the menu mirrors the current badge text, such
        // as 99+. A hidden badge passes null.
        if (mMsgNumTv.getVisibility() == View.VISIBLE) {
          menuPopupWindow.setMessageCount(mMsgNumTv.getText().toString());
        } else {
          menuPopupWindow.setMessageCount(null);
        }
        menuPopupWindow.showMenu();
        break;
    }
  }

  /**
   * resultCode is not checked. Any returned intent holding a PoiItem under station_id sets the
   * activity's POI and passes its title as the order number.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (data==null){
      return;
    }
    PoiItem code = data.getParcelableExtra("station_id");
    if (code==null){
      return;
    }
    activity.setPoiItem(code);
    activity.setOrderNo(code.getTitle());
  }
  @Subscribe
  public void onRefresh(MsgNumSucc listener) {
    // Zero or below hides the badge. 99 and above show 99+, so 150 gives 99+, while 42 gives 42.
    if (listener.msgNum <= 0) {
      mMsgNumTv.setVisibility(View.GONE);
    } else {
      mMsgNumTv.setVisibility(View.VISIBLE);
      if (listener.msgNum >= 99) {
        mMsgNumTv.setText(String.valueOf("99+"));
      } else {
        mMsgNumTv.setText(String.valueOf(listener.msgNum));
      }
    }
  }
}
