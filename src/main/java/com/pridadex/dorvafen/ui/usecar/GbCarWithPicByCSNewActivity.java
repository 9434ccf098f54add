/*
 * Runs the car-return screen that needs photos. The screen draws the order's return area, a
 * rail-centre marker and the car on a map, and collects eight photos, one per slot. Each photo
 * picked in the gallery is uploaded right away and its server path is stored in the slot's
 * GBCarPic. The first photo is also sent on its own for a plate check. currentPos carries the
 * tapped slot index from clickListener into onActivityResult and the upload callback, and carPics,
 * photoViews and keys share the same slot order. submitBackCar posts all paths with the payAgreed
 * and manualAudit flags, and each server error code opens a dialog that may change those flags and
 * resend.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ConnectionChecker;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.GBCarPic;
import com.pridadex.dorvafen.bean.GbCarInfo;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.GpsUtils;
import com.pridadex.dorvafen.view.MyScrollView;
import com.pridadex.dorvafen.view.RectRoundedImageView;
import com.pridadex.dorvafen.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还车界面(拍照)
 */
public class GbCarWithPicByCSNewActivity extends BaseViewActivity implements IHandlerMessage {

    /**
     * Bound in initViews. scrollLayout is the sliding panel, and its scroll progress fades
     * sbShadow, ivSbDown, backInArea, toLocation and refreshIv in the listener that init
     * registers.
     */
    ScrollLayout scrollLayout;
    MyScrollView scrollView;
    MapView mapView;
    View sbShadow;
    ImageView ivSbDown;
    TextView backInArea;
    ImageView toLocation;
    ImageView refreshIv;
    TextView tipText;

    /**
     * Eight photo slots. initPicList adds them to photoViews in this order, so photoViewN is at
     * index N-1, matching carPics, the currentPos values set in clickListener and the keys array.
     */
    RectRoundedImageView photoView1;
    RectRoundedImageView photoView2;
    RectRoundedImageView photoView3;
    RectRoundedImageView photoView4;
    RectRoundedImageView photoView5;
    RectRoundedImageView photoView6;
    RectRoundedImageView photoView7;
    RectRoundedImageView photoView8;
    ImageView titleIcon;
    TextView errInfo;
    TextView submitButton;

    /**
     * One entry per slot, created in initPicList. A slot counts as done once its OSS path is
     * non-empty, which is the test used by updateSubmitState and allPicsUploaded.
     */
    List<GBCarPic> carPics = new ArrayList<>();

    /**
     * Passed to the picture selector and matched in onActivityResult to recognise the returned
     * selection.
     */
    private static final int REQUESTCODE_PIC_SELECTOR = 0x00bc;

    /**
     * Slot whose picture is being picked. clickListener sets it before openPicSelector, and
     * onActivityResult and the upload callback read it. At -1 onActivityResult ignores the result.
     */
    private int currentPos = -1;

    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Guards openPicSelector against repeated taps. Opening the picker clears it; it is restored
     * by the runnable posted for 1000 ms later, by handlerCallback, or by the upload callbacks.
     */
    private boolean canClick = true;
    /**
     * Handler holding this activity as its IHandlerMessage target. It posts the delayed canClick
     * reset in openPicSelector.
     */
    private WeakHandler messageHandler = new WeakHandler<>(this);
    /**
     * Both flags are sent as 0 or 1 with every submitBackCar. Failure dialogs set one of them to 1
     * before resending, and reset both to 0 on options that start over or leave the page.
     */
    private int payAgreed = 0;//是否同意乘车费
    private int manualAudit = 0;//是否同意人工审核

    /**
     * 回收车需要的图片参数
     */
    private String[] keys = new String[]{
            "8", "4", "7", "3", "1", "2", "6", "5"
    };

    /**
     * Maps keys[i] to the OSS path of carPics.get(i). For example slot 0 (up_iv_1) goes under
     * keys[0] "8", and slot 2 (up_iv_zj) under keys[2] "7". Reordering keys or photoViews changes
     * which photo lands under which key. The catch is empty, so if a put throws, the object is
     * returned with only the keys written before it. It is called only from submitBackCar, after
     * allPicsUploaded has passed.
     */
    private JSONObject buildPicJson () {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(keys[0], carPics.get(0).getOssUri());
            jsonObject.put(keys[1], carPics.get(1).getOssUri());
            jsonObject.put(keys[2], carPics.get(2).getOssUri());
            jsonObject.put(keys[3], carPics.get(3).getOssUri());
            jsonObject.put(keys[4], carPics.get(4).getOssUri());
            jsonObject.put(keys[5], carPics.get(5).getOssUri());
            jsonObject.put(keys[6], carPics.get(6).getOssUri());
            jsonObject.put(keys[7], carPics.get(7).getOssUri());
        } catch (Exception e) {

        }
        return jsonObject;
    }


    /**
     * Overlays from the latest loadCarInfo response. Each is removed before being redrawn, so
     * pressing refresh does not stack copies on the map.
     */
    Polygon returnCarPolygon;
    Marker railMarker;//还车区域中心的Marker
    Marker carMarker;

    /**
     * Creates eight empty GBCarPic entries and registers the eight slot views in the same order,
     * so index i in carPics and photoViews is the same slot. It must run after initViews has
     * assigned the photoView fields, or nulls would be added. Both lists are appended to, so a
     * second call would give sixteen entries each.
     */
    private void initPicList () {
        int length = 8;
        for (int i = 0; i < length; i++) {
            carPics.add(new GBCarPic());
        }

        photoViews.add(photoView1);
        photoViews.add(photoView2);
        photoViews.add(photoView3);
        photoViews.add(photoView4);
        photoViews.add(photoView5);
        photoViews.add(photoView6);
        photoViews.add(photoView7);
        photoViews.add(photoView8);
    }

    /**
     * Binds the layout's views and points every click at the shared clickListener, which
     * dispatches by view id. setContentView must already have run, as init does.
     */
    private void initViews () {
        scrollLayout = findViewById(R.id.scroll_layout);
        scrollView =  findViewById(R.id.scroll_view);
        mapView = findViewById(R.id.map_view);
        sbShadow = findViewById(R.id.sb_shadow);
        ivSbDown = findViewById(R.id.iv_sb_down);
        backInArea = findViewById(R.id.back_in_area);
        toLocation = findViewById(R.id.to_location);
        refreshIv = findViewById(R.id.refresh_iv);
        tipText = findViewById(R.id.tv1);

        photoView1 = findViewById(R.id.up_iv_1);
        photoView2 = findViewById(R.id.up_iv_2);
        photoView3 = findViewById(R.id.up_iv_zj);
        photoView4 = findViewById(R.id.up_iv_fj);
        photoView5 = findViewById(R.id.up_iv_3);
        photoView6 = findViewById(R.id.up_iv_4);
        photoView7 = findViewById(R.id.up_iv_5);
        photoView8 = findViewById(R.id.up_iv_6);
        titleIcon = findViewById(R.id.title_iv1);
        errInfo = findViewById(R.id.err_info);
        submitButton = findViewById(R.id.submit);

        sbShadow.setOnClickListener(clickListener);
        toLocation.setOnClickListener(clickListener);
        refreshIv.setOnClickListener(clickListener);

        findViewById(R.id.iv_back1).setOnClickListener(clickListener);

        submitButton.setOnClickListener(clickListener);
        photoView1.setOnClickListener(clickListener);
        photoView2.setOnClickListener(clickListener);
        photoView3.setOnClickListener(clickListener);
        photoView4.setOnClickListener(clickListener);
        photoView5.setOnClickListener(clickListener);
        photoView6.setOnClickListener(clickListener);
        photoView7.setOnClickListener(clickListener);
        photoView8.setOnClickListener(clickListener);


    }

    /**
     * Fetches car info for this order. When the bean and its rail data are present, it redraws the
     * return-area polygon, the rail-centre marker and the car marker, then moves the camera to
     * buildBounds. init calls it and so does the refresh button. A null bean or null rail data
     * leaves the map unchanged, and onFailure is not overridden here.
     */
    private void loadCarInfo () {
        new HttpApi().getGbCarInfo(context, "" + orderId, orderType, new JsonCallback<GbCarInfo>(GbCarInfo.class) {
            @Override
            public void onSuccess(GbCarInfo bean) {
                if (bean != null && bean.getRailDraw() != null) {
                    if (returnCarPolygon != null) {
                        returnCarPolygon.remove();
                        returnCarPolygon = null;
                    }
                    returnCarPolygon = new AreaPolygonDrawer().drawArea(context, aMap, bean.getRailDraw().getReturnCarArea());
                    if (railMarker != null) {
                        railMarker.remove();
                        railMarker = null;
                    }
                    railMarker = new CarMarkerBuilder(aMap).addRailMarker(context, bean.getRailDraw().getRailGps());
                    if (carMarker != null) {
                        carMarker.remove();
                        carMarker = null;
                    }
                    carMarker = new CarMarkerBuilder(aMap).addCarMarker(context, bean.getCarGps());

                    // The two size arguments are half the map view's height and half its width, in
                    // that order, with zero padding. A map view 600 px wide and 1000 px tall gives
                    // 500 then 300.
                    aMap.moveCamera(CameraUpdateFactory.
                            newLatLngBounds(buildBounds(bean), mapView.getHeight() / 2, mapView.getWidth() / 2, 0));

                    // An inRailDraw of 1 hides the out-of-area notice. Any other value shows it
                    // and opens the panel so the notice and map are in view.
                    if (bean.getInRailDraw() == 1) {
                        backInArea.setVisibility(View.GONE);
                    } else {
                        backInArea.setVisibility(View.VISIBLE);
                        scrollLayout.scrollToOpen();
                    }
                }
            }
        });
    }

    /**
     * Slot views in index order, filled by initPicList. The upload callback uses currentPos as an
     * index into this list to show the new picture.
     */
    private ArrayList<RectRoundedImageView> photoViews = new ArrayList<>();

    /**
     * Order matters here. The layout comes first, then views, then mapView.onCreate before getMap.
     * orderId and orderType are read before loadCarInfo sends them, and initPicList runs after
     * initViews. Location updates start only once the map reports loaded, through
     * mapLoadedListener.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gb_car_with_pic_by_customer_service_new);
        initViews();
        mapView.onCreate(savedInstanceState);
        // Both default to -1 when an extra is missing. createIntent puts both extras.
        orderId = getIntent().getLongExtra("orderId", -1);
        orderType = getIntent().getIntExtra("orderType", -1);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initPicList();

        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(context);
        new MapInitializer().init(context, aMap, locationOption);
        aMap.setOnMapLoadedListener(mapLoadedListener);
        loadCarInfo();

        SpannableString tip = new SpannableString("为提高系统识别效率，请尽可能清晰拍摄包含车牌号的照片，并确保拍摄位置处于还车区域内，否则进入人工审核需要更长的等待时间");

        // Colours characters 30 to 40 of the tip blue, since the end index 41 is exclusive.
        // Editing the text means recounting these indices.
        tip.setSpan(new ForegroundColorSpan(Color.parseColor("#0083F1")), 30, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setText(tip);

        glideOptions = new RequestOptions().centerCrop();

        // Each slot reports presses to touchListener so the panel learns a clickable view was
        // touched near the top of the scroll.
        photoView1.setMyTouchListener(touchListener);
        photoView2.setMyTouchListener(touchListener);
        photoView3.setMyTouchListener(touchListener);
        photoView4.setMyTouchListener(touchListener);
        photoView5.setMyTouchListener(touchListener);
        photoView6.setMyTouchListener(touchListener);
        photoView7.setMyTouchListener(touchListener);
        photoView8.setMyTouchListener(touchListener);

        // Posted so it runs after the panel is laid out. The maximum offset is 160 dp in pixels,
        // for example 480 px at density 3. The panel starts open with setSonStop(true), the same
        // state onScrollFinished sets for OPENED.
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollLayout.setMinOffset(0);
                scrollLayout.setMaxOffsetF(DensityUtils.dp2px(context, 160D));
                scrollLayout.setIsSupportExit(false);
                scrollLayout.setAllowHorizontalScroll(false);
                scrollLayout.scrollToOpen();
                scrollLayout.setTouchView(scrollView);

                scrollLayout.setLvIsTop(false);
                scrollLayout.setSonStop(true);
            }
        });

        // Tells the panel during a drag whether the inner scroll view sits at its top. A move with
        // scrollOffset 0 or less reports top, while press and release always report not top.
        scrollView.setMyTouchListener(new MyScrollView.MyTouchListener() {
            @Override
            public void Action(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollLayout.setLvIsTop(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Logger.debug("HTTPSSS", "==>" + scrollView.scrollOffset);
                        if (scrollView.scrollOffset <= 0) {
                            scrollLayout.setLvIsTop(true);
                        } else {
                            scrollLayout.setLvIsTop(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollLayout.setLvIsTop(false);
                        break;
                }
            }
        });

        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onChildScroll(int top) {

            }

            @Override
            public void onScrollProgressChanged(float currentProgress) {
                // Progress below 0.1 snaps to 0 and above 0.9 snaps to 1, then alphas are derived.
                // At 0.25 the shadow first gets 191 (255*0.75) and is then overwritten with 127
                // ((0.5-0.25)*510), while the arrow stays visible at 191. At 0.75 the shadow keeps
                // 63, and the arrow is hidden but still set to 63.
                Logger.debug("HTTPSSS", "currentProgress:" + currentProgress);
                if (currentProgress < 0.1f) {
                    currentProgress = 0;
                }
                if (currentProgress > 0.9f) {
                    currentProgress = 1.0f;
                }
                Drawable drawable = sbShadow.getBackground().mutate();
                int newAlpha = (int) (255 * (1.0f - currentProgress));
                drawable.setAlpha(newAlpha);
                if (currentProgress > 0.5) {
                    ivSbDown.setVisibility(View.GONE);
                } else {
                    ivSbDown.setVisibility(View.VISIBLE);
                    Drawable drawable1 = sbShadow.getBackground().mutate();
                    drawable1.setAlpha((int) ((0.5 - currentProgress) * 510));
                }
                ivSbDown.getBackground().mutate().setAlpha(newAlpha);

                // Fades the out-of-area notice opposite to the shadow, at 255*progress. For
                // example 0.75 gives 191 for both its background and its white text. It is skipped
                // while the notice is hidden.
                if (backInArea.getVisibility() == View.VISIBLE) {
                    Drawable drawable1 = backInArea.getBackground().mutate();
                    int newAlpha2 = (int) (255 * currentProgress);
                    drawable1.setAlpha(newAlpha2);
                    backInArea.setTextColor(Color.argb(newAlpha2, 255, 255, 255));

                }

                // Exactly 0, which includes values snapped from below 0.1, hides the locate and
                // refresh buttons. Otherwise they are shown at alpha 255*progress.
                if (currentProgress == 0) {
                    toLocation.setVisibility(View.GONE);
                    refreshIv.setVisibility(View.GONE);
                } else {
                    toLocation.setVisibility(View.VISIBLE);
                    refreshIv.setVisibility(View.VISIBLE);
                    Drawable drawable2 = toLocation.getBackground().mutate();
                    int newAlpha2 = (int) (255 * currentProgress);
                    drawable2.setAlpha(newAlpha2);
                    refreshIv.getBackground().mutate().setAlpha(newAlpha2);
                }

            }

            @Override
            public void onScrollFinished(ScrollLayout.ScrollState currentState) {
                switch (currentState) {
                    case CLOSED:
                        scrollLayout.setSonStop(false);
                        break;
                    case OPENED:
                        scrollLayout.setSonStop(true);
                        scrollView.stopScrolling();
                        scrollView.scrollToTop();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Builds bounds holding the car point, the phone point and every pair in the return area.
     * Coordinate strings are "longitude,latitude", so "116.4,39.9" becomes LatLng(39.9, 116.4).
     * The area string is a flat lng,lat,lng,lat list read two at a time. A bad pair, or a trailing
     * odd value whose i+1 is out of range, is skipped by the inner catch. A failure in the car,
     * phone or rail-data step ends the outer try, so only points included before it count.
     */
    public LatLngBounds buildBounds (GbCarInfo gbCarInfo) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        try {
            String[] xys = gbCarInfo.getCarGps().split(",");

            String[] xysPhone = gbCarInfo.getPhoneGps().split(",");

            double carLngitude = Double.parseDouble(xys[0]);
            double carLatitude = Double.parseDouble(xys[1]);

            double phoneLngitude = Double.parseDouble(xysPhone[0]);
            double phoneLatitude = Double.parseDouble(xysPhone[1]);

            LatLng carLatLng = new LatLng(carLatitude, carLngitude);
            LatLng phongLatLng = new LatLng(phoneLatitude, phoneLngitude);

            builder.include(carLatLng);
            builder.include(phongLatLng);

            if (!TextUtils.isEmpty(gbCarInfo.getRailDraw().getReturnCarArea())) {
                String[] xiAreas = gbCarInfo.getRailDraw().getReturnCarArea().split(",");

                for (int i = 0; i < xiAreas.length; i += 2) {
                    try {
                        double lng = Double.parseDouble(xiAreas[i]);
                        double lat = Double.parseDouble(xiAreas[i + 1]);
                        builder.include(new LatLng(lat, lng));
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
        return builder.build();
    }

    /**
     * Hides the base class title bar; the layout supplies its own back button, iv_back1.
     */
    @Override
    protected void initViewConfig(ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    /**
     * Dispatches every click by view id. Slot 0 first shows a reminder dialog and sets currentPos
     * only when its positive button is pressed. Slots up_iv_2, up_iv_zj, up_iv_fj and up_iv_3 to
     * up_iv_6 set 1 to 7 directly. This order must match initPicList and keys.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sb_shadow:
                    Logger.debug("HTTPSSS", "R.id.sb_shadow");
                    scrollLayout.scrollToOpen();
                    break;
                case R.id.to_location:
                    // Centres on the coordinates that locationListener last stored in
                    // BaseApplication and keeps the current zoom. Before any fix it uses whatever
                    // those fields already hold.
                    aMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(BaseApplication.instance.latitude, BaseApplication.instance.longitude)
                                    , aMap.getCameraPosition().zoom));
                    break;
                case R.id.refresh_iv:
                    // Re-fetches car info and redraws the map overlays.
                    loadCarInfo();
                    break;

                case R.id.iv_back1:
                    // Leaves only after submitOrderInfo succeeds; see exitPage.
                    exitPage();
                    break;

                case R.id.submit:
                    // Checks the slots again even though updateSubmitState also toggles the
                    // button, so a tap never submits with an empty path.
                    if (allPicsUploaded()) {
                        submitBackCar();
                    }
                    break;

                case R.id.up_iv_1:
                    new CommonDialog(context).builder()
                            .setTitle("拍照提醒")
                            .setMsg("请务必清晰拍摄车牌号，并确保拍摄位置处于还车区域内，以便提升系统识别效率，快速完成还车，否则进入人工审核需要更长的等待时间。")
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    currentPos = 0;
                                    openPicSelector();
                                }
                            }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                    break;

                case R.id.up_iv_2:
                    currentPos = 1;
                    openPicSelector();
                    break;

                case R.id.up_iv_zj:
                    currentPos = 2;
                    openPicSelector();
                    break;

                case R.id.up_iv_fj:
                    currentPos = 3;
                    openPicSelector();
                    break;

                case R.id.up_iv_3:
                    currentPos = 4;
                    openPicSelector();
                    break;

                case R.id.up_iv_4:
                    currentPos = 5;
                    openPicSelector();
                    break;

                case R.id.up_iv_5:
                    currentPos = 6;
                    openPicSelector();
                    break;

                case R.id.up_iv_6:
                    currentPos = 7;
                    openPicSelector();
                    break;

            }
        }
    };

    /**
     * On press of a slot, when the inner scroll offset is below 20, tells the panel a clickable
     * view was touched. Other actions are ignored.
     */
    RectRoundedImageView.MyTouchListener touchListener = new RectRoundedImageView.MyTouchListener() {
        @Override
        public void Action(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollView.scrollOffset < 20) {
                        scrollLayout.setClickViewTouched(true);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing unless PermissionChecker reports the permissions granted and canClick is set.
     * It clears canClick for 1000 ms to drop double taps, then opens the image gallery with a
     * camera entry. The choice comes back in onActivityResult under REQUESTCODE_PIC_SELECTOR.
     */
    private void openPicSelector () {
        PermissionChecker permissionChecker = new PermissionChecker(context);
        if (permissionChecker.checkPermissions()) {
            if (canClick) {
                canClick = false;
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClick = true;
                    }
                }, 1000);

                PictureSelector.create(context)
                        .openGallery(PictureSelectorConfig.ofImage())
                        .isCamera(true)
                        .minimumCompressSize(300)
                        .forResult(REQUESTCODE_PIC_SELECTOR);
            }
        }
    }

    /**
     * Sends slot 0's uploaded path for the plate check. Success hides the error text and shows the
     * success icon. Code 1464 shows the retake icon with the server message beneath it. Code 1442
     * opens a dialog the user cannot dismiss, whose only button resets both flags and calls
     * exitPage. Any other error goes to JsonCallback's onFailure. View updates are skipped once
     * the activity is no longer alive.
     */
    private void submitFirstPhoto () {
        new HttpApi().submitPlateImage(context, "" + orderId, orderType, carPics.get(0).getOssUri(),
                new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (isActivityAlive()) {
                            errInfo.setVisibility(View.GONE);
                            titleIcon.setImageResource(R.drawable.icon_bc_01_succ);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        if (error != null && error.getCode() == 1464) {
                            if (isActivityAlive()) {
                                titleIcon.setImageResource(R.drawable.icon_bc_01_re);
                                errInfo.setVisibility(View.VISIBLE);
                                errInfo.setText(error.getMsg());
                            }
                        } else if (error != null && error.getCode() == 1442) {
                            new CommonDialog(context).builder()
                                    .setTitle(getString(R.string.advice_back_car))
                                    .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("其他网点还车", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payAgreed = 0;
                                    manualAudit = 0;
                                    exitPage();
                                }
                            }, true).setCancelable(false).setCanceledOnTouchOutside(false).show();
                        } else {
                            super.onFailure(error);
                        }
                    }
                });

    }

    /**
     * Sets canClick again for any message delivered to messageHandler.
     */
    @Override
    public void handlerCallback(Message message) {
        canClick = true;
    }

    /**
     * Ignores results that are not RESULT_OK, and ignores the selector result unless currentPos
     * indexes a slot. It takes the first selected item's path, uploads it through ImageUploader
     * with 8 passed as given, and holds canClick false with a progress dialog during the upload.
     * An empty selection or path only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case REQUESTCODE_PIC_SELECTOR:
                if (currentPos >= 0 && carPics.size() > currentPos) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() >= 1
                            && !TextUtils.isEmpty(selectList.get(0).getPath())) {
                        final String path = selectList.get(0).getPath();
                        canClick = false;
                        showProgressDialog();
                        new ImageUploader().uploadPath(this, 8, path, new JsonCallback<AuthBean>(AuthBean.class) {
                            @Override
                            public void onSuccess(AuthBean bean) {
                                // A null bean while a slot is selected is handled as a failed
                                // upload: toast, clicks back on, dialog closed.
                                if (bean == null && currentPos != -1) {
                                    showToast("上传图片失败,请重新上传");
                                    canClick = true;
                                    dismissProgressDialog();
                                    return;
                                }
                                // Stores both paths in the slot and re-checks whether submit can
                                // be enabled. Only slot 0 also triggers the plate check.
                                carPics.get(currentPos).setLocalUri(path);
                                carPics.get(currentPos).setOssUri(bean.getFilePath());
                                updateSubmitState();
                                canClick = true;
                                if (currentPos == 0) {
                                    submitFirstPhoto();
                                }
                                // Loads the local file as a bitmap into the slot view at
                                // currentPos. imagePaint is cleared before invalidate so the view
                                // redraws with the new bitmap. The progress dialog closes right
                                // after the load starts, not when the bitmap arrives.
                                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                                requestBuilder.load(carPics.get(currentPos).getLocalUri()).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap incomingDrawable,
                                                                 @Nullable Transition<? super Bitmap> transition) {
                                        photoViews.get(currentPos).setImageBitmap(incomingDrawable);
                                        photoViews.get(currentPos).imagePaint = null;
                                        photoViews.get(currentPos).invalidate();
                                        Logger.debug("HTTPSSS", "mList.get(currPos).getLocalUri():" + carPics.get(currentPos).getLocalUri());
                                    }
                                });
                                dismissProgressDialog();
                            }

                            // On failure the slot keeps its previous paths and picture; clicks are
                            // re-enabled and the dialog closed.
                            @Override
                            public void onFailure(HttpError error) {
                                canClick = true;
                                dismissProgressDialog();
                                showToast("上传图片失败,请重新上传");
                            }
                        });
                    } else {
                        ToastUtils.show(context, "请重新选择图片");
                    }
                }
                break;
        }
    }


    /**
     * Starts location only once the map has loaded. The listener and option are set before
     * startLocation so the first fix reaches locationListener.
     */
    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    };

    RequestOptions glideOptions;

    /**
     * Ignores updates while offline. A fix of exactly 0,0 counts as no fix and prompts to turn on
     * GPS only when GPS is off. A fix with both coordinates nonzero is stored in AppConfig as
     * strings and in BaseApplication as doubles, where the locate button reads them. A fix with
     * just one zero coordinate is neither prompted nor stored.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (!ConnectionChecker.with(context).isConnected()) {
                return;
            }
            if (aMapLocation != null) {
                if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                    if (!GpsUtils.isGpsEnabled(context)) {
                        showToast("请开启GPS开关");
                    }
                }
                if (aMapLocation != null && aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
                    //定位成功回调信息，设置相关消息
                    AppConfig.getInstance().setLongitude(aMapLocation.getLongitude() + "");//获得经度
                    AppConfig.getInstance().setLatitude(aMapLocation.getLatitude() + "");//获得纬度
                    BaseApplication.instance.longitude = aMapLocation.getLongitude();
                    BaseApplication.instance.latitude = aMapLocation.getLatitude();
                }
            }
        }
    };

    /**
     * Stops and releases the location client, then forwards destroy to the map view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * MapView is given the activity's pause, resume and save-state calls here and in the two
     * overrides below; the null checks cover calls before initViews has bound it.
     */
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

    /**
     * Read from the intent in init. The id is sent as a string and the type as an int in each
     * request below.
     */
    private long orderId;
    private int orderType;

    /**
     * Builds the intent with the two extras that init reads.
     */
    public static Intent createIntent (Context context, long orderid, int orderType) {
        Intent intent = new Intent(context, GbCarWithPicByCSNewActivity.class);
        intent.putExtra("orderId", orderid);
        intent.putExtra("orderType", orderType);
        return intent;
    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * The back key goes through exitPage instead of the default finish, so the page closes only
     * after submitOrderInfo succeeds. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新提交状态
     */
    private void updateSubmitState () {
        // Enables submit only when every slot has a non-empty OSS path, disabling it and returning
        // at the first empty one. Nothing happens before submitButton is bound.
        if (submitButton != null) {
            for (GBCarPic gbCarPic : carPics) {
                if (TextUtils.isEmpty(gbCarPic.getOssUri())) {
                    submitButton.setEnabled(false);
                    return;
                }
            }
            submitButton.setEnabled(true);
        }
    }

    /**
     * Same test as updateSubmitState, returned as a value. With eight entries, any empty path
     * gives false; an empty list, before initPicList, would give true.
     */
    private boolean allPicsUploaded () {
        boolean uploaded = true;
        for (GBCarPic gbCarPic : carPics) {
            if (TextUtils.isEmpty(gbCarPic.getOssUri())) {
                uploaded = false;
                break;
            }
        }
        return uploaded;
    }

    /**
     * Reports the order info, then finishes with RESULT_OK only on success. On failure the page
     * stays open, because onFailure is not overridden here.
     */
    private void exitPage () {
        new HttpApi().submitOrderInfo(context, "" + orderId, orderType, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean bean) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Posts the eight paths as a JSON string with the current manualAudit and payAgreed values.
     * The progress dialog opens on start and closes on finish. Success returns RESULT_OK with
     * extra "flag" true. Several dialog buttons below call this method again after changing a
     * flag, so each resend carries the flags as they are at that moment. A null error is ignored.
     */
    private void submitBackCar () {
        new HttpApi().submitForcedCommit(context, buildPicJson().toString(), manualAudit, payAgreed, "" + orderId, orderType,
                new JsonCallback<CommonBean>(CommonBean.class) {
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
                    public void onSuccess(CommonBean bean) {
                        Intent intent = new Intent();
                        intent.putExtra("flag", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        if (error == null) {
                            return;
                        }
                        switch (error.getCode()) {
                            // Code 1435: the resubmit button resets both flags without sending,
                            // leaving the user to press submit again. The manual review button
                            // sets manualAudit to 1 and resends.
                            case 1435:
                                new CommonDialog(context).builder()
                                        .setTitle(getString(R.string.advice_back_car))
                                        .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("重新提交", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 0;
                                        manualAudit = 0;
                                    }
                                }, true).setNegativeButton("人工审核", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manualAudit = 1;
                                        submitBackCar();
                                    }
                                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                break;

                            // Code 1464: the retake button resets both flags so the user can pick
                            // new photos. The continue button sets manualAudit to 1 and resends.
                            case 1464:
                                new CommonDialog(context).builder()
                                        .setTitle(getString(R.string.advice_back_car))
                                        .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("重新拍照", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 0;
                                        manualAudit = 0;
                                    }
                                }, true).setNegativeButton("继续提交", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manualAudit = 1;
                                        submitBackCar();
                                    }
                                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                break;

                            // Code 1471: the retry button resends with the flags unchanged. The
                            // continue button sets manualAudit to 1 and resends.
                            case 1471:
                                new CommonDialog(context).builder()
                                        .setTitle(getString(R.string.advice_back_car))
                                        .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitBackCar();
                                    }
                                }, true).setNegativeButton("继续提交", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manualAudit = 1;
                                        submitBackCar();
                                    }
                                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                break;

                            // Codes 1434 and 1469 share one dialog. Agreeing to pay sets payAgreed
                            // to 1 and resends, keeping manualAudit as it was. Choosing another
                            // station resets both flags and leaves through exitPage.
                            case 1434:
                            case 1469:
                                new CommonDialog(context).builder().setTitle("还车提示").setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("愿意支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 1;
                                        submitBackCar();
                                    }
                                }, true).setNegativeButton("其他网点还车", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 0;
                                        manualAudit = 0;
                                        exitPage();
                                    }
                                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                break;

                            // Code 1442: the only button resets both flags and leaves through
                            // exitPage, as in submitFirstPhoto.
                            case 1442:
                                new CommonDialog(context).builder()
                                        .setTitle(getString(R.string.advice_back_car))
                                        .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("其他网点还车", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 0;
                                        manualAudit = 0;
                                        exitPage();
                                    }
                                }, true).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                break;


                            // Any other code shows the server message, and its button resets both
                            // flags. JsonCallback's onFailure is also called, after the dialog is
                            // shown.
                            default:
                                new CommonDialog(context).builder()
                                        .setTitle("提示")
                                        .setMsg(error.getMsg()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payAgreed = 0;
                                        manualAudit = 0;
                                    }
                                }, true).setCancelable(false).setCanceledOnTouchOutside(false).show();
                                super.onFailure(error);
                                break;
                        }

                    }
                }
        );
    }

}
