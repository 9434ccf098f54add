/*
 * Shows a station's details from a StationDetail passed as a Serializable extra. initData binds
 * the views, fills in name, address, parking and charging info, and turns the comma-separated
 * image list into pager pages. initListeners then attaches the back and navigate buttons and hands
 * those pages to ParkImagePagerAdapter, so it relies on initData having run first. Page changes
 * update the "current of total" counter. The navigate button parses the station's GPS string into
 * a LatLng for ReturnMapDialog.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.LatLng;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;

import java.util.ArrayList;
import java.util.List;

public class ParkDetailActivity extends BaseViewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    ImageView iv_park_back;
    ViewPager viewPager;
    TextView tv_current_page_num;
    TextView parkName;
    TextView tv_exclusive;
    TextView tvAddress;
    TextView mParkNum;
    TextView hasCharging;
    TextView tv_charging_point_num;
    Button btn_nav;
    /**
     * One view per image URL, or a single placeholder. Its size is the total in the page counter.
     */
    private List<ImageView> imageViews;
    LinearLayout ll_page_num;

    /**
     * 网点详情的对象
     */
    StationDetail stationDetail;

    /**
     * The extra is read back with getSerializableExtra under the same key.
     */
    public static void start(Context context, StationDetail stationDetail) {
        Intent intent = new Intent(context, ParkDetailActivity.class);
        intent.putExtra("park_detail", stationDetail);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Only sets the layout; the views are looked up later in initData.
        setContentView(R.layout.activity_park_detail);
    }

    private void bindViews() {
        iv_park_back = (ImageView) findViewById(R.id.iv_park_back);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        tv_current_page_num = (TextView) findViewById(R.id.tv_current_page_num);
        parkName = (TextView) findViewById(R.id.tv_park_name);
        tv_exclusive = (TextView) findViewById(R.id.tv_exclusive);
        tvAddress = (TextView) findViewById(R.id.tv_park_address);
        mParkNum = (TextView) findViewById(R.id.tv_park_num);
        hasCharging = (TextView) findViewById(R.id.tv_has_charging_point);
        tv_charging_point_num = (TextView) findViewById(R.id.tv_charging_point_num);
        btn_nav = (Button) findViewById(R.id.btn_nav);
        ll_page_num = (LinearLayout) findViewById(R.id.ll_page_num);
    }

    @Override
    public void initData() {
        bindViews();
        imageViews = new ArrayList<>();
        stationDetail = (StationDetail) getIntent().getSerializableExtra("park_detail");
        if (stationDetail != null) {
            parkName.setText("" + stationDetail.getName());
            tvAddress.setText("" + stationDetail.getRailAddress());
            tv_charging_point_num.setText(stationDetail.getChargeNum() + "个");
            // Types 2 and 4 show the tag, but only type 2 changes its text and background; type 4
            // keeps the layout's own text.
            if (stationDetail.getType() == 2 || stationDetail.getType() == 4) {
                tv_exclusive.setVisibility(View.VISIBLE);
                if (stationDetail.getType() == 2) {
                    tv_exclusive.setText("限还");
                    tv_exclusive.setBackgroundResource(R.drawable.shape_singleback);
                }
            }
            // Type 1 shows an unlimited parking count instead of a number.
            if (stationDetail.getType() == 1) {
                mParkNum.setText("不限");
            } else {
                mParkNum.setText(stationDetail.getParkingSpaceNum() + "个");
            }
            // Shows "有" whenever the charging count is above zero.
            hasCharging.setText(stationDetail.getChargeNum() > 0 ? "有" : "无");
            if (!TextUtils.isEmpty(stationDetail.getImg())) {
                // For example, "a.jpg,b.jpg" makes two pages, and the counter starts at page 1 of
                // 2.
                String[] images = stationDetail.getImg().split(",");
                for (int i = 0; i < images.length; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(images[i], R.drawable.bg_park, imageView);

                    // Copied so each page opens the preview at its own image within the full list.
                    final int index = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureSelector.create(mActivity).externalPicturePreview(index, new ImageListBuilder().build(images));
                        }
                    });
                    imageViews.add(imageView);
                }
                updatePageNumText();

            } else {
                // With no images, one placeholder page is shown and the counter is hidden.
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.bg_park);
                imageViews.add(imageView);
                ll_page_num.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void configure(ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    @SuppressLint("StringFormatInvalid")
    private void updatePageNumText() {
        tv_current_page_num.setText(getString(R.string.page_num, 1, imageViews.size()));
    }

    @Override
    public void initListeners() {
        // Reads the same extra again, so navigation uses the detail passed in the intent.
        stationDetail = (StationDetail) getIntent().getSerializableExtra("park_detail");
        iv_park_back.setOnClickListener(this);
        btn_nav.setOnClickListener(this);
        viewPager.setAdapter(new ParkImagePagerAdapter(this, imageViews));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_park_back://返回
                onBackPressed();
                break;
            case R.id.btn_nav://立即导航
                if (stationDetail == null) {
                    return;
                }
                try {
                    // The GPS string is read as "longitude,latitude": element 1 becomes the
                    // latitude and element 0 the longitude. A null string, a missing comma or a
                    // non-number is caught and shown as a location error.
                    String[] split = stationDetail.getRailGps().split(",");
                    ReturnMapDialog returnMapDialog = new ReturnMapDialog(
                            this, 1, new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]))
                            , stationDetail.getRailAddress());
                    returnMapDialog.show();
                } catch (Exception e) {
                    showToast("获取网点位置失败");
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onPageSelected(int position) {
        // The pager position is zero-based, so one is added for display.
        tv_current_page_num.setText(getString(R.string.page_num, position + 1, imageViews.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
