/*
 * Runs a pre-use car inspection screen where each of sixteen body-part buttons can hold one photo.
 * Each photo is uploaded and, for the first fifteen parts, marked with a red circle on a car body
 * diagram. The order id, order type and a flag come from the launch Intent, and initData wires the
 * buttons. A tap goes through the picture selector to onActivityResult and then to uploadPhoto,
 * with selectedIndex carrying the tapped position across that round trip. Each CarWarnButtonLayout
 * keeps its own state plus a local and a server path, and submitting posts the server paths as
 * JSON with the order, then returns RESULT_OK carrying the flag.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.CarWarnButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEvidenceActivity extends BaseRequestCameraPermissionActivity implements CarWarnButtonLayout.OnBtnClickListener {

    /**
     * Used as a suffix for marker view tags: position 3 gets the tag "3PhotoEvidenceActivity",
     * which request 34 later looks up to remove that marker.
     */
    private final String TAG = "PhotoEvidenceActivity";

    /**
     * Marker size in dp: it sets each red circle's width and height, and PointMapper subtracts
     * half of it so the circle centres on its point.
     */
    private int imageSizeDp = 60;
    /**
     * Holds the sixteen buttons in order; a button's index here is also its tag, its label index
     * and its marker id, and that index plus one is its key in the submitted JSON.
     */
    private List<CarWarnButtonLayout> buttonList = new ArrayList<>();
    /**
     * Position of the last tapped button, set in onBtnClick and read when the picker or delete
     * result returns; it stays -1 until the first tap.
     */
    private int selectedIndex = -1;
    private PointMapper pointMapper;
    /**
     * Comes in through createIntent and is echoed back in the result Intent after a successful
     * submit.
     */
    private boolean isSlideHere = false;
    private long orderId;
    private int orderType;

    ConstraintLayout carBodyLayout;

    CarWarnButtonLayout bodyWarnButton1;
    CarWarnButtonLayout bodyWarnButton2;
    CarWarnButtonLayout bodyWarnButton3;
    CarWarnButtonLayout bodyWarnButton4;
    CarWarnButtonLayout bodyWarnButton5;
    CarWarnButtonLayout bodyWarnButton6;
    CarWarnButtonLayout bodyWarnButton7;
    CarWarnButtonLayout bodyWarnButton8;
    CarWarnButtonLayout bodyWarnButton9;
    CarWarnButtonLayout bodyWarnButton10;
    CarWarnButtonLayout bodyWarnButton11;
    CarWarnButtonLayout bodyWarnButton12;
    CarWarnButtonLayout bodyWarnButton13;
    CarWarnButtonLayout bodyWarnButton14;
    CarWarnButtonLayout bodyWarnButton15;
    CarWarnButtonLayout bodyWarnButton16;
    Button ignoreButton;
    Button preparedButton;
    /** 跳过取车前检查的标识，给用户确认的时机*/
    boolean hasSkipConfirmed = false;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_evidence);
        isSlideHere = getIntent().getBooleanExtra("isSlideHere", false);
        // orderId and orderType fall back to -1 when the launching Intent lacks them.
        orderId = getIntent().getLongExtra("orderId", -1);
        orderType = getIntent().getIntExtra("orderType", -1);
    }

    @Override
    protected void initConfig(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.enabled = false;
    }

    @Override
    public void initData() {
        // initViews must run first so the button fields are filled before they are added to
        // buttonList.
        initViews();
        buttonList.add(bodyWarnButton1);
        buttonList.add(bodyWarnButton2);
        buttonList.add(bodyWarnButton3);
        buttonList.add(bodyWarnButton4);
        buttonList.add(bodyWarnButton5);
        buttonList.add(bodyWarnButton6);
        buttonList.add(bodyWarnButton7);
        buttonList.add(bodyWarnButton8);
        buttonList.add(bodyWarnButton9);
        buttonList.add(bodyWarnButton10);
        buttonList.add(bodyWarnButton11);
        buttonList.add(bodyWarnButton12);
        buttonList.add(bodyWarnButton13);
        buttonList.add(bodyWarnButton14);
        buttonList.add(bodyWarnButton15);
        buttonList.add(bodyWarnButton16);
        // The array needs at least sixteen names, since positionName[i] is read for every button.
        String[] positionName = getResources().getStringArray(R.array.carBodyArray);
        for (int i = 0; i < buttonList.size(); i++) {
            // Tag i lets each button report its own position back through onBtnClick.
            buttonList.get(i).setTag(i);
            buttonList.get(i).setText(positionName[i]);
            buttonList.get(i).setOnBtnClickListener(this);
        }
        pointMapper = new PointMapper(imageSizeDp);
    }

    private void initViews() {
        carBodyLayout = findViewById(R.id.ctl_carBody);
        bodyWarnButton1 = findViewById(R.id.swbl1);
        bodyWarnButton2 = findViewById(R.id.swbl2);
        bodyWarnButton3 = findViewById(R.id.swbl3);
        bodyWarnButton4 = findViewById(R.id.swbl4);
        bodyWarnButton5 = findViewById(R.id.swbl5);
        bodyWarnButton6 = findViewById(R.id.swbl6);
        bodyWarnButton7 = findViewById(R.id.swbl7);
        bodyWarnButton8 = findViewById(R.id.swbl8);
        bodyWarnButton9 = findViewById(R.id.swbl9);
        bodyWarnButton10 = findViewById(R.id.swbl10);
        bodyWarnButton11 = findViewById(R.id.swbl11);
        bodyWarnButton12 = findViewById(R.id.swbl12);
        bodyWarnButton13 = findViewById(R.id.swbl13);
        bodyWarnButton14 = findViewById(R.id.swbl14);
        bodyWarnButton15 = findViewById(R.id.swbl15);
        bodyWarnButton16 = findViewById(R.id.swbl16);
        ignoreButton = findViewById(R.id.btn_ignore);
        preparedButton = findViewById(R.id.btn_prepared);
        // The skip and prepared buttons both go through onSkipClicked, so they share one
        // confirmation flag.
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });
        preparedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Request 34 clears a part's photo and request 188 carries the picker's choice; results that
     * are not RESULT_OK, and any other request codes, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34:
                // 删除照片
                ImageView deviationPic = carBodyLayout.findViewWithTag(selectedIndex + TAG);
                // Uses the same tag uploadPhoto gave the marker, so the circle for selectedIndex
                // is found and removed.
                carBodyLayout.removeView(deviationPic);
                // Clearing both paths makes updateSubmitButton and buildPicJson treat this part as
                // having no photo.
                buttonList.get(selectedIndex).setData(null);
                buttonList.get(selectedIndex).setPicPath(null);
                buttonList.get(selectedIndex).resetState();
                updateSubmitButton();
                break;
                case 188:
                List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
                // Only the first picked item is used; a missing list or an empty path stops here
                // with a toast and no upload.
                if (media == null || media.size() < 1 || TextUtils.isEmpty(media.get(0).getPath())) {
                    ToastUtils.show(this, "图片上传失败");
                    return;
                }
                String picPath = media.get(0).getPath();
                // The position is captured when the upload starts, so the callback updates that
                // button even if another tap changes selectedIndex meanwhile.
                uploadPhoto(selectedIndex, picPath);
                break;
            }
        }

    }

    // 照片证据上传接口
    private void uploadPhoto(final int position, final String picPath) {
        // The progress dialog is dismissed on both the success and failure paths.
        showProgressDialog();
        new ImageUploader().uploadPath(this, 2, picPath, new JsonCallback<AuthBean>(AuthBean.class) {
            @Override
            public void onSuccess(AuthBean bean) {
                String filePath = bean.getFilePath();
                // The server path goes to picPath, which is used for submitting and enabling the
                // button; the local path goes to data, which is used for preview.
                buttonList.get(position).showUploaded();
                // 存储照片位置
                buttonList.get(position).setPicPath(filePath);
                buttonList.get(position).setData(picPath);
                // PointMapper holds only fifteen points (positions 0 to 14), so a photo for
                // position 15 gets no marker.
                if (position != 15) {
                    // 在车身图上标记该部位
                    ImageView iv = new ImageView(PhotoEvidenceActivity.this);
                    // 动态设置tag ，id
                    iv.setTag(position + TAG);
                    // The id equals the position so the ConstraintSet calls below can address this
                    // view by that number.
                    iv.setId(position);
                    carBodyLayout.addView(iv);
                    iv.setImageResource(R.drawable.icon_red_circle_scope);
                    // 设置约束
                    ConstraintSet set = new ConstraintSet();
                    // Tying all four sides to the parent lets the two biases below place the
                    // marker anywhere along each axis.
                    set.connect(position, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    set.connect(position, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    set.connect(position, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    set.connect(position, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    set.constrainWidth(position, DensityUtils.dp2px(PhotoEvidenceActivity.this, imageSizeDp));
                    set.constrainHeight(position, DensityUtils.dp2px(PhotoEvidenceActivity.this, imageSizeDp));
                    // Example for position 0: the x bias is (105-30)/151 ≈ 0.497 and the y bias is
                    // (54-30)/203 ≈ 0.118.
                    set.setHorizontalBias(position, pointMapper.xRatioOf(position));
                    set.setVerticalBias(position, pointMapper.yRatioOf(position));
                    set.applyTo(carBodyLayout);
                }
                dismissProgressDialog();
                updateSubmitButton();
            }
            @Override
            public void onFailure(HttpError error) {
                dismissProgressDialog();
                ToastUtils.show(mContext, "图片上传失败");
            }
        });
    }

    @Override
    public void onBtnClick(int i) {
        // Saved for onActivityResult, which has no other way to tell which part a result belongs
        // to.
        selectedIndex = i;
        // 如果没有赋值
        if (buttonList.get(i).getState() == 0) {
            // Without camera permission the tap does nothing; with it, the picker opens for one
            // compressed image and answers with request 188.
            if (new PermissionChecker(this).hasCameraPermission()) {
                PictureSelector.create(this).openGallery(PictureSelectorConfig.ofImage()).compress(true).minimumCompressSize(300).forResult(188);
            }
        } else if (buttonList.get(i).getData() != null) {
            // 预览图片
            PictureSelector.create(this).externalPicturePreview(0, new ImageListBuilder().build(new String[]{buttonList.get(i).getData().toString()}), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means it cannot close this screen; the screen closes itself after
        // a successful submit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据汽车部位计算图片位置地图类
     */
    class PointMapper {
        // 图片相对坐标
        List<PointF> points = new ArrayList<>();
        // 图片尺寸
        float sizeDp;
        /**
         * Free range of the diagram space after one marker's size is taken away: (211-60, 263-60)
         * = (151, 203) for the default size.
         */
        PointF bodyOffset;
        /**
         * The points are in the diagram's own 211 by 263 unit space, and their list order matches
         * button positions 0 to 14.
         */
        public PointMapper(float sizeDp) {
            // 车身各部位标记点在车身图上的坐标
            PointF pointCenterCar = new PointF(105, 54);
            PointF pointRightTopCar = new PointF(144, 112);

            PointF pointRightCar = new PointF(170, 63);
            PointF pointRightCar2 = new PointF(183, 88);
            PointF pointRightCar3 = new PointF(170, 139);
            PointF pointRightCar4 = new PointF(183, 189);
            PointF pointRightCar5 = new PointF(170, 209);

            PointF pointLeftCar1 = new PointF(115, 214);
            PointF pointLeftCar2 = new PointF(90, 214);
            PointF pointLeftCar3 = new PointF(37, 209);
            PointF pointLeftCar4 = new PointF(24, 189);
            PointF pointLeftCar5 = new PointF(37, 139);
            PointF pointLeftCar6 = new PointF(24, 88);
            PointF pointLeftCar7 = new PointF(37, 63);

            PointF pointLeftTop = new PointF(63, 112);
            points.add(pointCenterCar);
            points.add(pointRightTopCar);
            points.add(pointRightCar);
            points.add(pointRightCar2);
            points.add(pointRightCar3);
            points.add(pointRightCar4);
            points.add(pointRightCar5);
            points.add(pointLeftCar1);
            points.add(pointLeftCar2);
            points.add(pointLeftCar3);
            points.add(pointLeftCar4);
            points.add(pointLeftCar5);
            points.add(pointLeftCar6);
            points.add(pointLeftCar7);
            points.add(pointLeftTop);
            this.sizeDp = sizeDp;
            int width = 211;
            int height = 263;
            // 标记图片可放置区域的宽高
            bodyOffset = new PointF(width - sizeDp, height - sizeDp);
        }

        /** 返回标记位置的水平偏移比例 */
        public float xRatioOf(int index) {
            // Index 15 and anything outside 0 to 14 get bias 0; uploadPhoto never asks for 15.
            if (index > 14 || index < 0) {
                return 0;
            }
            // 求出 X坐标
            float x = (points.get(index).x - sizeDp / 2) / bodyOffset.x;
            // ConstraintLayout puts the view's start at bias × (parent size − view size), so this
            // ratio centres the marker on its point when the layout measures 211 by 263 dp.
            return x;
        }

        /** 返回标记位置的垂直偏移比例 */
        public float yRatioOf(int index) {
            if (index > 14 || index < 0) {
                return 0;
            }
            // 求出 y坐标
            float y = (points.get(index).y - sizeDp / 2) / bodyOffset.y;
            // Example for position 7 at (115, 214): (214-30)/203 ≈ 0.906.
            return y;
        }
    }

    /**
     * 跳过或提交按钮的处理
     */
    private void onSkipClicked() {
        // 第一次点击时会给用户提示
        if (!hasSkipConfirmed) {
            // The flag is set before the dialog shows, so even choosing "再想想" counts as confirmed
            // and the next tap on either button submits without asking.
            hasSkipConfirmed = !hasSkipConfirmed;
            new CommonDialog(mContext)
                    .builder()
                    .setTitle("温馨提示")
                    .setMsg("用车前检查车辆状况并拍照取证，可为您避免不必要的纠纷，确定跳过吗？")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("继续跳过", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitEvidence();
                        }
                    })
                    .setNegativeButton("再想想")
                    .show();
        } else {
           submitEvidence();
        }
    }

    /**
     * 提交取证照片
     */
    private void submitEvidence() {
        // Only success is handled here: it puts isSlideHere into the result Intent, sets RESULT_OK
        // and closes the screen.
        new HttpApi().submitImage(mContext, orderId, buildPicJson(), orderType, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean bean) {
                Intent intent = new Intent();
                intent.putExtra("isSlideHere", isSlideHere);
                showToast("提交成功");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     *  处理按钮提交颜色更换
     */
    private boolean updateSubmitButton() {
        // The button is enabled as soon as one part has a server path, and disabled when none do,
        // such as after the last photo is deleted through request 34.
        for (CarWarnButtonLayout button : buttonList) {
            if (!TextUtils.isEmpty(button.getPicPath())) {
                preparedButton.setEnabled(true);
                return true;
            }
        }
        preparedButton.setEnabled(false);
        return false;
    }


    /**
     * 去拼接不同时刻的照片路径
     */
    private JSONObject buildPicJson() {
        JSONObject json = new JSONObject();
        // Returns an empty object when there are no buttons.
        if (buttonList == null || buttonList.size() == 0) {
            return json;
        }
        for (int i = 0; i < buttonList.size(); i ++) {
            if (TextUtils.isEmpty(buttonList.get(i).getPicPath())) {
                continue;
            }
            try {
                // Keys are one-based positions: photos on buttons 0 and 3 give {"1": pathA, "4":
                // pathB}, and a failed put skips only that entry.
                json.put((i + 1) + "", buttonList.get(i).getPicPath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 创建跳转到拍照取证界面的Intent
     */
    public static Intent createIntent(Context context, boolean isSlideHere, long orderId, int orderType) {
        // The extras use the same keys that setContentLayout reads back.
        Intent intent = new Intent(context, PhotoEvidenceActivity.class);
        intent.putExtra("isSlideHere", isSlideHere);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        return intent;
    }

    private String joinPicPaths() {
        StringBuilder sb = new StringBuilder();
        // A comma follows every path, including the last; the result is an empty string when no
        // part has a path.
        for (CarWarnButtonLayout layout : buttonList) {
            if (TextUtils.isEmpty(layout.getPicPath())) {
                continue;
            }
            sb.append(layout.getPicPath());
            sb.append(",");
        }
        return sb.toString();
    }
}
