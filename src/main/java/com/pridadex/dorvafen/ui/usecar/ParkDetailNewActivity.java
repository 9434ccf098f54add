/*
 * Shows one parking station passed in through the "park_detail" intent extra: its name, address,
 * car count, free spaces, a return-rule title and text chosen by station type, and a swipeable
 * photo carousel with a page counter. initData fills the text views and builds the imageViews
 * list. initListener then gives that same list to the pager adapter, so the list must exist before
 * initListener runs. Tapping a photo opens a full-screen preview. The navigation button opens a
 * map dialog at the station's coordinates.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ParkDetailNewActivity extends BaseViewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    ImageView backButton,//返回按钮
            navButton,// 导航按钮
            carBackImage;// 还车状态图标
    ViewPager viewPager;// 网点轮播图
    LinearLayout pageNumLayout;// 页数布局
    TextView currentPageNumText,//当前页数
            parkNameText,//网点名字
            parkContentText,//网点地址
            parkNumText,// 网点车数
            freeNumText,//网点空余车位数
            addressTitleText,// 标题显示信息
            addressContentText,//还车点说明
            attentionText;// 车位介绍
    RelativeLayout freeNumLayout;// 网点空位
    /**
     * One view per carousel page. The pager adapter and the page counter both read this list, so
     * its size is the page total.
     */
    private List<ImageView> imageViews;// 网点轮播图片

    /**
     * Set from the same intent extra in both initData and initListener. It stays null when the
     * extra is missing.
     */
    StationDetail stationDetail;// 网点详情

    private void initViews() {
        backButton = findViewById(R.id.iv_park_back);
        viewPager = findViewById(R.id.viewpage);
        currentPageNumText = findViewById(R.id.tv_current_page_num);
        parkNameText = findViewById(R.id.tv_park_name);
        parkContentText = findViewById(R.id.tv_park_content);
        parkNumText = findViewById(R.id.tv_park_num);
        freeNumText = findViewById(R.id.tv_car_free_num);
        navButton = findViewById(R.id.btn_nav);
        carBackImage = findViewById(R.id.car_back_img);
        pageNumLayout = findViewById(R.id.ll_page_num);
        freeNumLayout = findViewById(R.id.free_num_layout);
        addressTitleText = findViewById(R.id.tv_address_title);
        addressContentText = findViewById(R.id.tv_address_content);
        attentionText = findViewById(R.id.tv_attention);
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void updatePageNum() {
        // Always shows the first page against the total, for example page 1 of 3 when three URLs
        // were supplied, because the pager starts at index 0.
        currentPageNumText.setText(getString(R.string.page_num, 1, imageViews.size()));
    }

    @Override
    public void initData() {
        initViews();
        imageViews = new ArrayList<>();
        // When the extra is absent, the whole block is skipped, the views keep their layout
        // defaults and imageViews stays empty.
        stationDetail = (StationDetail) getIntent().getSerializableExtra("park_detail");
        if (stationDetail != null) {
            parkNameText.setText("" + stationDetail.getName());
            parkContentText.setText("地址：" + stationDetail.getRailAddress());
            // Defaults for every type: the free-space row is shown with the free icon. Only the
            // limited public case below changes them.
            freeNumLayout.setVisibility(View.VISIBLE);
            carBackImage.setBackgroundResource(R.drawable.icon_car_free);
            String addressTitle = "";
            // Only types 1 to 4 are handled. Any other value leaves the title empty and the rule
            // text unchanged.
            switch (stationDetail.getType()) {
                case 1:
                    addressTitle = "公共停车网点";
                    // A parking-space count of exactly 9999 selects the no-reservation message and
                    // hides the free-space row. Any other count shows the limited-return text and
                    // icon.
                    if (stationDetail.getParkingSpaceNum() == 9999) {
                        freeNumLayout.setVisibility(View.INVISIBLE);
                        addressContentText.setText("当前网点为公共停车区域，不支持车位预订，确保有合法停车位即可还车");
                    } else {
                        // Html.fromHtml renders the font tag, so the 0 appears in green.
                        addressContentText.setText(Html.fromHtml("当前网点为公共停车区域，有还车数目限制，可还车辆数为<font color='#00BA34'>0</font>时，需要将车辆归还到其他有空余车位网点"));
                        carBackImage.setBackgroundResource(R.drawable.icon_car_back);
                    }
                    break;
                case 2:
                    addressTitle = "限还网点";
                    addressContentText.setText("从当前网点租赁车辆必须归还到当前网点");
                    break;
                case 3:
                    addressTitle = "商业网点（支持超停）";
                    // Only a positive over-stop limit gets the paid over-stop text. Zero or below
                    // falls to the not-supported title.
                    if (stationDetail.getMaxOverStopNum() > 0) {
                        addressTitle = "商业网点（支持超停）";
                        // Price and limit are inserted into green font tags. For example, price 5
                        // and limit 3 read as pay 5 yuan, at most 3 cars.
                        String addressStr = "免费车位用完后，可支付<font color='#00BA34'>" + stationDetail.getOutPrice() + "</font>元调度费停车，最多可超停<font color='#00BA34'>" + stationDetail.getMaxOverStopNum() + "</font>辆，网点车辆停满后，需要将车辆归到其他有空余车位网点";
                        addressContentText.setText(Html.fromHtml(addressStr));
                    } else {
                        addressTitle = "商业网点（不支持超停）";
                        addressContentText.setText("该网点不支持超停还车，当前网点免费停车位用完后，需要将车辆归到其他有空余车位网点");
                    }
                    break;
                case 4:
                    addressTitle = "专属网点";
                    addressContentText.setText("从当前网点租赁车辆必须归还到当前网点");
                    break;
            }
            addressTitleText.setText(addressTitle);
            attentionText.setText("" + stationDetail.getMemo());
            parkNumText.setText("" + stationDetail.getCarNum());
            // Free spaces are total minus in-use minus reserved, clamped at zero. For example, 10
            // - 7 - 5 = -2 is shown as 0.
            int freeNum = stationDetail.getParkingSpaceNum() - stationDetail.getParkingSpaceInUseNum() - stationDetail.getOrderParkingNum();
            if (freeNum < 0) {
                freeNum = 0;
            }
            freeNumText.setText("" + freeNum);
            // 为网点添加轮播图
            if (!TextUtils.isEmpty(stationDetail.getImg())) {
                // The image field holds comma-separated URLs, and each one becomes a page, so
                // "a,b" gives two pages. String.split drops trailing empty pieces.
                final String[] imageUrls = stationDetail.getImg().split(",");
                for (int i = 0; i < imageUrls.length; i++) {
                    ImageView iv = new ImageView(this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(imageUrls[i], R.drawable.bg_park, iv);
                    // Copied into a final local so that each click listener keeps its own index
                    // rather than the loop variable.
                    final int position = i;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the preview over the full URL list, starting at the tapped
                            // photo.
                            PictureSelector.create(mContext).externalPicturePreview(position, new ImageListBuilder().build(imageUrls));
                        }
                    });
                    imageViews.add(iv);
                }
                updatePageNum();
            } else {
                // Without photos, a single placeholder page is added and the counter is hidden,
                // since a count of 1 of 1 tells nothing.
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.bg_park);
                imageViews.add(iv);
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_park_back: // 返回
                onBackPressed();
                break;
            case R.id.btn_nav: // 导航
                // Reads the field into a local. A null detail makes the button do nothing.
                StationDetail stationDetail = this.stationDetail;
                // 网点详情为空时不处理
                if (stationDetail == null) {
                    return;
                }
                try {
                    // The GPS string is read as longitude,latitude. For example, "116.4,39.9"
                    // becomes LatLng(39.9, 116.4).
                    String[] split = stationDetail.getRailGps().split(",");
                    ReturnMapDialog returnMapDialog = new ReturnMapDialog(this, 1,
                            new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0])), this.stationDetail.getRailAddress());
                    returnMapDialog.show();
                } catch (Exception e) {
                    showToast("获取网点位置失败");
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void onPageSelected(int position) {
        // The pager position is zero-based, so 1 is added. Moving to the third page of four shows
        // 3 of 4.
        currentPageNumText.setText(getString(R.string.page_num, position + 1, imageViews.size()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void initListener() {
        // Reads the extra again. The result matches what initData stored, since both calls read
        // the same intent.
        stationDetail = (StationDetail) getIntent().getSerializableExtra("park_detail");
        backButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
        /** 网点轮播图的初始化 */
        viewPager.setAdapter(new ParkImagePagerAdapter(this, imageViews));
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 网点详情界面跳转
     */
    public static void start(Context context, StationDetail stationDetail) {
        Intent intent = new Intent(context, ParkDetailNewActivity.class);
        intent.putExtra("park_detail", stationDetail);
        context.startActivity(intent);
    }

    /**
     * 布局的加载
     */
    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_detail_new);
    }

    /**
     * 界面设置
     */
    @Override
    protected void initConfig(ViewConfig viewConfig) {
        viewConfig.enabled = false;
    }
}
