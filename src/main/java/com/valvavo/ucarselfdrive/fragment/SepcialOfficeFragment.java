/*
 * Lists special activities fetched from the server in a pull-to-refresh list, and routes a tapped
 * activity by its status fields. loadActivities posts the user's phone and id, when known, and
 * replaces the adapter contents only when a non-empty list comes back. The list is reloaded on
 * pull-to-refresh and on the AppManager activity-update callback, each of which clears the adapter
 * first. A tap requires login: status "2" opens the activity screen directly or, when an order id
 * is present, asks the server for the order status. That order status decides between the activity
 * screen and the result screen.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.OfficeForBResultActivity;
import com.valvavo.ucarselfdrive.actitvity.SpecialOfficeActivity;
import com.valvavo.ucarselfdrive.adapter.SpecialActivityAdapter;
import com.valvavo.ucarselfdrive.bean.ActivityOrderBean;
import com.valvavo.ucarselfdrive.bean.ActivitysBean;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ActivityOrderRequestParams;
import com.valvavo.ucarselfdrive.bean.response.ActivityListResponse;
import com.valvavo.ucarselfdrive.bean.response.ActivityOrderStatusResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.SpecilActivityUpdateListener;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.List;

public class SepcialOfficeFragment extends BaseFragment {


        /**
         * Shown by the list as its empty view when there are no rows.
         */
        private LinearLayout emptyLayout;

        private XListView activityListView;

        /**
         * Created in initView but only handed to the list once a non-empty response arrives.
         */
        private SpecialActivityAdapter adapter;

        @Override
        public View createContentView() {
                // The container is passed only for layout parameters; with attachToRoot false the
                // inflated view is not added to it.
                return LayoutInflater.from(getActivity()).inflate(R.layout.special_office_layout, (ViewGroup) getActivity().findViewById(R.id.rl_function_view_contain), false);
        }

        @Override
        public void initView(View view) {
                activityListView = (XListView) view.findViewById(R.id.lv_all_activitys);
                emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_activity_layout);

                activityListView.setPullRefreshEnable(true);
                activityListView.setEmptyView(emptyLayout);

                // The adapter starts empty, which makes the first loadActivities show the progress
                // dialog.
                adapter = new SpecialActivityAdapter(getContext());
                loadActivities();
        }

        public void loadActivities() {

                // The progress dialog appears only while the adapter holds nothing, i.e. on first
                // load or after a clear, not when data is already on screen.
                if (adapter != null && adapter.isEmpty()) {
                        showProgress("");
                }

                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                BaseRequestParams params = new BaseRequestParams();
                // Without a logged-in user the request is sent with no phone or user id.
                if (userInfo != null) {
                        params.setPhone(userInfo.getPhone());
                        params.setUserId(userInfo.getUserId());
                }

                NetworkManager.getInstance().requestForm(params, ApiUrls.GET_ACTIVITY_LIST_URL, ActivityListResponse.class, new ResultCallBack<ActivityListResponse>() {
                        @Override
                        public void onDataReturn(ActivityListResponse response) {
                                dismissProgress();
                                // Ends any pull-to-refresh animation on every reply, successful or
                                // not.
                                activityListView.stopRefresh();
                                if (NetworkManager.getInstance().isSuccess(response)) {
                                        if (response.getData() != null) {
                                                List<ActivitysBean> activityList = response.getData();
                                                // A null or empty list leaves the adapter untouched,
                                                // so rows from an earlier load stay until something
                                                // clears them.
                                                if (activityList != null && activityList.size() > 0) {
                                                        adapter.clearData();
                                                        adapter.addData(activityList);
                                                        // Setting the adapter here is what first attaches it
                                                        // to the list; later loads set the same instance
                                                        // again.
                                                        activityListView.setAdapter(adapter);
                                                        adapter.notifyDataSetChanged();
                                                }
                                        }
                                }
                        }

                        @Override
                        public void onError(VolleyError volleyError, String message) {
                                super.onError(volleyError, message);
                                // Without stopRefresh a failed pull-to-refresh would keep its
                                // header spinning.
                                activityListView.stopRefresh();
                        }
                });
        }


        @Override
        public void initData() {
                activityListView.setXListViewListener(new XListView.IXListViewListener() {
                        @Override
                        public void onRefresh() {
                                // Clearing before loading makes the adapter empty, so
                                // loadActivities shows the progress dialog for the refresh.
                                adapter.clearData();
                                loadActivities();
                        }

                        @Override
                        public void onLoadMore() {

                        }
                });
                activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A tap while logged out only asks the AppManager login listener,
                                // if one is registered, to start a login; nothing else happens.
                                if (UserManager.getInstance().isLogin()) {
                                        ActivitysBean activitysBean = (ActivitysBean) parent.getItemAtPosition(position);
                                        // p5 is compared as a string: "1" and "3" each show a
                                        // toast, "2" proceeds, and any other value does nothing.
                                        if (activitysBean.getP5().equals("1")) {
                                                ToastUtils.showToast(getActivity(), getString(R.string.activity_not_start_str));
                                        } else if (activitysBean.getP5().equals("3")) {
                                                ToastUtils.showToast(getActivity(), getString(R.string.activity_ended_str));
                                        } else if (activitysBean.getP5().equals("2")) {
                                                // With no p8 the activity screen opens right away
                                                // with p1; with a p8 the server's order status
                                                // decides where to go.
                                                if (StringUtils.isEmpty(activitysBean.getP8())) {

                                                        Intent intent = new Intent(getActivity(), SpecialOfficeActivity.class);
                                                        intent.putExtra("p1", activitysBean.getP1());
                                                        getActivity().startActivity(intent);
                                                } else {
                                                        checkOrderStatus(activitysBean.getP1(), activitysBean.getP8());
                                                }
                                        }

                                } else {
                                        if (AppManager.getInstance().getOnLoginCheckListener() != null) {
                                                AppManager.getInstance().getOnLoginCheckListener().checkoutLogin();
                                        }
                                }


                        }
                });

                // Reloads the list when AppManager signals an activity update; the null check
                // matters because the callback can arrive before initView has created the adapter.
                AppManager.getInstance().setSpecilActivityUpdateListener(new SpecilActivityUpdateListener() {
                        @Override
                        public void updateActivitys() {
                                if (adapter != null) {
                                        adapter.clearData();
                                }
                                loadActivities();
                        }
                });
        }


        /**
         * Shows progress, then posts orderId together with the user's phone and id, when known, to
         * the order-status endpoint.
         */
        private void checkOrderStatus(final String activityId, String orderId) {
                showProgress("");
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                ActivityOrderRequestParams params = new ActivityOrderRequestParams();
                params.setOrderId(orderId);
                if (userInfo != null) {
                        params.setPhone(userInfo.getPhone());
                        params.setUserId(userInfo.getUserId());
                }

                NetworkManager.getInstance().requestForm(params, ApiUrls.GET_ACTIVITY_ORDER_STATUS_URL,
                        ActivityOrderStatusResponse.class, new ResultCallBack<ActivityOrderStatusResponse>() {
                                @Override
                                public void onDataReturn(ActivityOrderStatusResponse response) {
                                        dismissProgress();
                                        // If the fragment lost its activity while the request was
                                        // running, the reply is dropped, because starting an
                                        // Intent needs the activity.
                                        if (getActivity() == null) {
                                                return;
                                        }
                                        if (NetworkManager.getInstance().isSuccess(response)) {
                                                if (response.getData() != null) {
                                                        ActivityOrderBean order = response.getData();
                                                        // An order p2 of "4", "7" or "8" goes back to the
                                                        // activity screen with the activity id and also
                                                        // reloads this list. Any other p2 opens the result
                                                        // screen with the order's p1 as "orderId".
                                                        if ("4".equals(order.getP2()) || "7".equals(order.getP2()) || "8".equals(order.getP2())) {
                                                                Intent intent = new Intent(getActivity(), SpecialOfficeActivity.class);
                                                                intent.putExtra("p1", activityId);
                                                                getActivity().startActivity(intent);
                                                                loadActivities();
                                                        } else {
                                                                Intent intent = new Intent(getActivity(), OfficeForBResultActivity.class);
                                                                intent.putExtra("orderId", order.getP1());
                                                                getActivity().startActivity(intent);
                                                        }

                                                }

                                        }
                                }
                        });
        }
}
