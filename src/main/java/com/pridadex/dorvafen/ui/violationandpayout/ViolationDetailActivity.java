/*
 * Shows one traffic violation: its order, times, fine, deduction, handling progress and the trip
 * track drawn on a map. initData reads the violationId extra and starts the state layout, which
 * inflates the views through bindViews and fetches the detail. bindViewData then fills the views
 * from violationDetail and begins paging through the trip track. Uploading evidence opens another
 * activity, and an OK result posts a refresh event and reloads the detail. The map view receives
 * the activity's pause, resume, destroy and save-state calls so it follows the activity's
 * lifecycle.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.TripTrackBean;
import com.pridadex.dorvafen.bean.ViolationDetailBean;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.TrackDrawer;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.view.ProgcessProgressBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViolationDetailActivity extends BaseRequestCameraPermissionActivity implements IHandlerMessage {
    TextView bootProcessText;
    View hintOne;
    View hintTwo;

    MapView mapView;
    View backView;

    TextView carNumberText;
    TextView orderNumberText;
    TextView startTimeText;
    TextView dropOffTimeText;

    TextView violationDescribeText;
    TextView violationAddressText;
    TextView violationTimeText;
    TextView deductionText;
    TextView fineAmountText;
    TextView processStateText;
    LinearLayout uploadBillsLayout;

    ProgcessProgressBarLayout processProgressLayout;
    TextView tempTipText;
    ScrollView scrollLayout;
    TextView tab1Text;
    View tab1View;
    TextView tab2Text;
    View tab2View;
    View normalLayout;
    View secondLayout;

    /**
     * Map obtained from mapView in DetailLayout.createContentView and used to draw the trip track
     * and its markers.
     */
    AMap aMap;
    /**
     * Id from the launching intent, -1 when the extra is missing; it forms the detail URL and is
     * passed to the upload screen.
     */
    long violationId;

    /**
     * Set by LoadCallback on success; bindViewData reads it directly, so the detail must have
     * loaded before binding.
     */
    ViolationDetailBean violationDetail;

    private StateLayout contentHelper;
    /**
     * Points collected from every trip-track page; they are drawn once a page request fails.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    private List<TripTrackBean> tripTracks;
    /**
     * Next trip-track page to request; it starts at 1 and is post-incremented per request, so
     * successive calls ask for pages 1, 2, 3 and so on.
     */
    private int pageIndex = 1;
    /**
     * Weak handler that runs the delayed detail load; handlerCallback ignores its messages.
     */
    WeakHandler<ViolationDetailActivity> messageHandler = new WeakHandler<>(this);

    /**
     * Counts binds that found the deduction or fine unknown; a value above zero triggers the
     * notice dialog.
     */
    private int unknownFieldCount = 0;


    /**
     * Notifies other screens through a RefreshEvent and then reloads this screen's detail.
     */
    private void refreshViolation() {

        EventBus.getDefault().post(new RefreshEvent("violationRefrensh"));
        contentHelper.showUnloaded();
        contentHelper.load();
    }

    @Override
    public void bindViewData() {
        // An empty process text shows the two hint views in place of the process text.
        if (TextUtils.isEmpty(violationDetail.getBootProcess())) {
            hintOne.setVisibility(View.VISIBLE);
            hintTwo.setVisibility(View.VISIBLE);
            bootProcessText.setVisibility(View.GONE);
        } else {
            hintOne.setVisibility(View.GONE);
            hintTwo.setVisibility(View.GONE);
            bootProcessText.setVisibility(View.VISIBLE);
            bootProcessText.setText(violationDetail.getBootProcess());
        }
        carNumberText.setText(violationDetail.getCarPlate());
        // Concatenating with an empty string hands setText a String rather than the raw order
        // code.
        orderNumberText.setText(violationDetail.getOrderCode() + "");
        // Order type 3 takes its times from the short order's real start and end; every other type
        // uses the regular order's begin and end times. If the chosen sub-order is null, both time
        // fields keep their previous text.
        if (violationDetail.getOrderType() != 3) {
            if (violationDetail.getOpeOrders() != null) {
                startTimeText.setText(DateUtils.formatDate(violationDetail.getOpeOrders().getBeginTime(), "yyyy/MM/dd ahh:mm:ss"));
                dropOffTimeText.setText(DateUtils.formatDate(violationDetail.getOpeOrders().getEndTime(), "yyyy/MM/dd ahh:mm:ss"));
            }
        } else {
            if (violationDetail.getOpeShortOrder() != null) {
                startTimeText.setText(DateUtils.formatDate(violationDetail.getOpeShortOrder().getRealStartTime(), "yyyy/MM/dd ahh:mm:ss"));
                dropOffTimeText.setText(DateUtils.formatDate(violationDetail.getOpeShortOrder().getRealEndTime(), "yyyy/MM/dd ahh:mm:ss"));
            }
        }
        if (!TextUtils.isEmpty(violationDetail.getAct())) {
            violationDescribeText.setText("违章描述：" + violationDetail.getAct());
        } else {
            // With no description the line is hidden rather than shown with an empty label.
            violationDescribeText.setVisibility(View.GONE);
        }
        violationAddressText.setText(violationDetail.getArea());
        violationTimeText.setText(DateUtils.formatDate(violationDetail.getDate(), "yyyy/MM/dd ahh:mm:ss"));
        // Either value empty or "-1" marks both as unknown, so a known deduction with a missing
        // fine still shows the placeholder in both fields.
        if (TextUtils.isEmpty(violationDetail.getDegree()) || "-1".equals(violationDetail.getDegree()) || TextUtils.isEmpty(violationDetail.getMoney()) || "-1".equals(violationDetail.getMoney())) {
            deductionText.setText("未知");
            fineAmountText.setText("未知");
            // After the dialog resets this to -100, a later bind with unknown values only raises
            // it to -99, which does not pass the check below.
            unknownFieldCount++;
        } else {
            deductionText.setText(violationDetail.getDegree() + "分");
            fineAmountText.setText("￥" + violationDetail.getMoney());
        }
        // Handling states map to progress steps out of order: 0 is step 0, 3 is step 1, 2 is step
        // 2 and 1 is step 3. Only state 0 shows the upload-bills entry; an unlisted state leaves
        // these views untouched.
        switch (violationDetail.getIsHandle()) {
            case 0: {
                processStateText.setText("待处理");
                processProgressLayout.setmProcessProgressStep(processProgressLayout.processProgressSteps[0]);
                uploadBillsLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                processStateText.setText("已处理");
                processProgressLayout.setmProcessProgressStep(processProgressLayout.processProgressSteps[3]);
                uploadBillsLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                processStateText.setText("受理中");
                processProgressLayout.setmProcessProgressStep(processProgressLayout.processProgressSteps[2]);
                uploadBillsLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                processStateText.setText("已上传");
                processProgressLayout.setmProcessProgressStep(processProgressLayout.processProgressSteps[1]);
                uploadBillsLayout.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
        // Trip-track paging starts here, so every bind issues at least one track request.
        loadTripTrack();
        // The dialog opens right after the track request is started, since loadTripTrack returns
        // without waiting for the response.
        if (unknownFieldCount > 0) {
            new CommonDialog(context).builder().setTitle("提示")
                    .setMsg("由于交管局限制，无法获取扣分与罚款详情，处罚内容请以当地交管局查询结果为准")
                    .setPositiveButton("好的", null, true).show();
            // keeps the hint from showing again on later binds
            unknownFieldCount = -100;
        }

    }

    /**
     * Cleared by the first failed track page; while it is set, each finished request starts the
     * next page.
     */
    private boolean keepRetrying = true;

    // Loads the trip track page by page until a request fails, then draws the collected points.
    private void loadTripTrack() {
        long orderId = violationDetail.getOrderId();
        int orderType = violationDetail.getOrderType();
        // The server's track type differs from the order type: 1 becomes 0 and 3 becomes 1, while
        // any other value, such as 2, is sent unchanged.
        switch (orderType) {
            case 1:
                orderType = 0;
                break;
            case 3:
                orderType = 1;
                break;
        }
        new HttpApi().listTripTracksByType(this, orderId, orderType, pageIndex++, new JsonCallback<List<TripTrackBean>>((new TypeToken<List<TripTrackBean>>() {
        }).getType()) {
            // When onFinish sees keepRetrying still set, it requests the next page; the chain ends
            // only after onError clears the flag.
            @Override
            public void onFinish() {
                super.onFinish();
                if (keepRetrying) {
                    loadTripTrack();
                }
            }

            @Override
            public void onSuccess(List<TripTrackBean> result) {
                // Each successful page replaces tripTracks but appends its points to latLngs, so
                // latLngs holds all pages in request order.
                tripTracks = result;
                if (result != null && result.size() > 0) {
                    for (TripTrackBean t : result) {
                        latLngs.add(new LatLng(t.getLat(), t.getLng()));
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failing request ends paging; the points gathered so far are then drawn.
                keepRetrying = false;
                // The first and last collected points become the two car markers; with an empty
                // list, nothing is drawn.
                if (latLngs.size() > 0) {
                    new TrackDrawer().drawTrack(ViolationDetailActivity.this, aMap, latLngs, 60);
                    new CarMarkerBuilder(aMap).addMarkers(ViolationDetailActivity.this, latLngs.get(0), latLngs.get(latLngs.size() - 1));
                }
            }
        });
    }

    /**
     * Shared click handler for the upload entry and the two tabs. The tabs swap colours, underline
     * views and typefaces, and choose which of normalLayout and secondLayout is shown.
     */
    View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_uploadBills:
                    Intent intent = new Intent(context, ViolationUploadEvidenceActivity.class);
                    intent.putExtra("violationId", violationId);
                    // 61715 is the request code that onActivityResult checks before refreshing.
                    startActivityForResult(intent, 61715);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                    break;
                case R.id.tab_1_tv:
                    tab1Text.setTextColor(0xff0083f1);
                    tab1View.setVisibility(View.VISIBLE);
                    tab2Text.setTextColor(0xff989daa);
                    tab2View.setVisibility(View.INVISIBLE);
                    normalLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.GONE);
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                case R.id.tab_2_tv:
                    tab2Text.setTextColor(0xff0083f1);
                    tab2View.setVisibility(View.VISIBLE);
                    tab1Text.setTextColor(0xff989daa);
                    tab1View.setVisibility(View.INVISIBLE);
                    normalLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.VISIBLE);
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the upload screen reloads the detail; a cancelled upload leaves
        // the screen as it is.
        if (resultCode == RESULT_OK && requestCode == 61715) {
            refreshViolation();
        }
    }

    /**
     * The map view needs the activity's lifecycle calls forwarded; each forward is skipped when
     * the map view was never bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void configTitleBar(BaseViewActivity.ViewConfig config) {
        config.title = "违章详情";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pageIndex = 1;
        // A missing extra leaves violationId at -1, which is still appended to the detail URL.
        violationId = getIntent().getLongExtra("violationId", -1);
        // The same activity is passed twice, as owner and as the base activity the state layout is
        // built on; the saved bundle goes on to the map.
        setStateLayout(contentHelper = new ViolationDetailActivity$DetailLayout(ViolationDetailActivity.this, ViolationDetailActivity.this, savedInstanceState));
        contentHelper.load();
    }

    /**
     * Called from DetailLayout.createContentView with the freshly inflated view; it must run
     * before the map setup there, which reads mapView and backView.
     */
    void bindViews(View contentView) {
        bootProcessText = (TextView) contentView.findViewById(R.id.info_new);
        hintOne = contentView.findViewById(R.id.hint_1);
        hintTwo = contentView.findViewById(R.id.hint_2);
        mapView = (MapView) contentView.findViewById(R.id.map_orderDetail);
        carNumberText = (TextView) contentView.findViewById(R.id.tv_carNumber);
        orderNumberText = (TextView) contentView.findViewById(R.id.tv_orderNumber);
        startTimeText = (TextView) contentView.findViewById(R.id.tv_startTime);
        dropOffTimeText = (TextView) contentView.findViewById(R.id.tv_dropOffTime);
        violationDescribeText = (TextView) contentView.findViewById(R.id.tv_violationDescribe);
        violationAddressText = (TextView) contentView.findViewById(R.id.tv_violationAdress);
        violationTimeText = (TextView) contentView.findViewById(R.id.tv_violationTime);
        deductionText = (TextView) contentView.findViewById(R.id.tv_deduction);
        fineAmountText = (TextView) contentView.findViewById(R.id.tv_fineAmount);
        processStateText = (TextView) contentView.findViewById(R.id.tv_processState);
        uploadBillsLayout = (LinearLayout) contentView.findViewById(R.id.ll_uploadBills);
        processProgressLayout = (ProgcessProgressBarLayout) contentView.findViewById(R.id.ppbl_processProgress);
        tempTipText = (TextView) contentView.findViewById(R.id.temp_tip);
        scrollLayout = (ScrollView) contentView.findViewById(R.id.scroll_layout);
        tab1Text = (TextView) contentView.findViewById(R.id.tab_1_tv);
        tab1View = contentView.findViewById(R.id.tab_1_view);
        tab2Text = (TextView) contentView.findViewById(R.id.tab_2_tv);
        tab2View = contentView.findViewById(R.id.tab_2_view);
        normalLayout = contentView.findViewById(R.id.normal_layout);
        secondLayout = contentView.findViewById(R.id.second_layout);
        // backView is taken from mBackIv, a view held by the base activity, not found in the
        // inflated layout.
        backView = mBackIv;

        // All three clickable views share one listener that switches on the view id.
        uploadBillsLayout.setOnClickListener(onTabClickListener);
        tab1Text.setOnClickListener(onTabClickListener);
        tab2Text.setOnClickListener(onTabClickListener);
    }


    @Override
    public void handlerCallback(Message msg) {

    }

}
