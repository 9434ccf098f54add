/*
 * Collects the return-car photos for one order and submits their uploaded paths. initViews reads
 * the order id, order type and hasCarInfo from the intent, then builds either one slot (the
 * station photo) or five slots, and binds them to the grid adapter. The adapter's CallBack drives
 * picking and deleting. A pick opens the picture selector with request code 188. onActivityResult
 * uploads the compressed file and writes its local and remote paths into the slot at mCurrent.
 * canPick blocks a second pick while one is open or uploading. submit checks every slot in order,
 * then sends the JSON map built by buildPicParams.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.GBCarPic;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GbCarWithPicByCustomerServiceStaffActivity extends BaseViewActivity implements IHandlerMessage {

    TextView m_btn_submit;
    NoScrollGridView m_grid_view;
    GbCarWithPicByCustomerServiceStaffAdapter m_adapter;

    /**
     * Shared by reference with the adapter, so changing an entry and calling notifyDataSetChanged
     * redraws the grid. initPicList fixes its size at 1 or 5.
     */
    List<GBCarPic> m_pic_list = new ArrayList<>();
    /**
     * Slot waiting for a picker result; -1 until the first pick. onActivityResult ignores results
     * while it is out of range of m_pic_list.
     */
    private int mCurrent = -1;
    /**
     * False while the picker is open or an upload is running, which stops chooseImg from opening a
     * second picker.
     */
    private boolean canPick = true;
    private long mId;
    private int mOrderType;
    private boolean hasCarInfo;
    /**
     * Hands its messages to handlerCallback. The only message sent is the delayed one from
     * chooseImg.
     */
    private WeakHandler m_handler = new WeakHandler(this);

    /**
     * The extra keys here must match the ones initViews reads back.
     */
    public static Intent newIntent(Context context, long id, int orderType, boolean hasCarInfo) {
        Intent intent = new Intent(context, GbCarWithPicByCustomerServiceStaffActivity.class);
        intent.putExtra("orderId", id);
        intent.putExtra("orderType", orderType);
        intent.putExtra("hasCarInfo", hasCarInfo);
        return intent;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gb_car_with_pic_by_customer_service_staff);
        m_btn_submit = (TextView) findViewById(R.id.submit);
        m_grid_view = (NoScrollGridView) findViewById(R.id.m_grid_view);
        m_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Missing extras fall back to -1, -1 and false; false gives the single-slot layout.
        mId = getIntent().getLongExtra("orderId", -1);
        mOrderType = getIntent().getIntExtra("orderType", -1);
        hasCarInfo = getIntent().getBooleanExtra("hasCarInfo", false);
        // Fills the slots before the adapter first asks for getCount.
        initPicList();
        m_adapter = new GbCarWithPicByCustomerServiceStaffAdapter(mActivity, m_pic_list, callBack);
        m_grid_view.setAdapter(m_adapter);
        // Every slot starts empty, so this leaves the button disabled.
        updateSubmitState();
    }
    /**
     * Makes one slot without car info, or five with it. The five are, in order: driver side,
     * passenger side, driver rear, passenger rear, station. submit and the adapter labels use the
     * same order.
     */
    private void initPicList() {
        int num;
        if (!hasCarInfo)
            num = 1;
        else
            num = 5;

        for (int i = 0; i < num; i++) {
            m_pic_list.add(new GBCarPic());
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void handlerCallback(Message msg) {
        // Re-enables picking 1500 ms after the picker opens, so a picker closed without RESULT_OK
        // does not leave picking blocked.
        canPick = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches forResult(188) in chooseImg.
                case 188:
                    if (mCurrent >= 0 && m_pic_list.size() > mCurrent) {
                        // 图片选择结果回调
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        // Only the first selected item's compressed path is used; if it is
                        // missing, the user is asked to pick again.
                        if (selectList != null && selectList.size() >= 1 && !TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                            final String path = selectList.get(0).getCompressPath();
                            canPick = false;//图片正在上传
                            showProgressDialog();
                            // Uploads the compressed file. On success, the returned file path
                            // becomes the slot's remote path.
                            new ImageUploader().uploadPath(mActivity, 8, path, new JsonCallback<AuthBean>(AuthBean.class) {
                                @Override
                                public void onSuccess(AuthBean data) {
                                    // A null body counts as a failed upload and leaves the slot
                                    // unchanged.
                                    if (data == null) {
                                        canPick = true;
                                        dismissProgressDialog();
                                        showToast("上传图片失败,请重新上传");
                                        return;
                                    }
                                    // Writes to the slot at mCurrent as it stands when the
                                    // callback runs.
                                    m_pic_list.get(mCurrent).setLocalUri(path);
                                    m_pic_list.get(mCurrent).setOssUri(data.getFilePath());
                                    // Both paths are set first, so the button state already counts
                                    // this slot.
                                    updateSubmitState();
                                    m_adapter.notifyDataSetChanged();
                                    canPick = true;//上传成功
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(HttpError error) {
                                    canPick = true;//上传失败
                                    dismissProgressDialog();
                                    showToast("上传图片失败,请重新上传");
                                }
                            });
                        } else {
                            ToastUtils.show(mActivity, "请重新选择图片");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void configure(ViewConfig viewConfig) {
        viewConfig.showTitleBar = true;
        viewConfig.showRightButton = false;
        viewConfig.title = "拍照还车";
    }

    /**
     * Checks the slots in order and stops at the first empty one with a toast naming that photo.
     * Without car info, slot 0 is the station photo.
     */
    private void submit() {
        if (hasCarInfo) {
            if (TextUtils.isEmpty(m_pic_list.get(0).getOssUri())) {
                showToast("请上传主驾侧身车辆照片");
                return;
            }
            if (TextUtils.isEmpty(m_pic_list.get(1).getOssUri())) {
                showToast("请上传副驾侧身车辆照片");
                return;
            }
            if (TextUtils.isEmpty(m_pic_list.get(2).getOssUri())) {
                showToast("请上传主驾后侧照片");
                return;
            }
            if (TextUtils.isEmpty(m_pic_list.get(3).getOssUri())) {
                showToast("请上传副驾后侧照片");
                return;
            }
            if (TextUtils.isEmpty(m_pic_list.get(4).getOssUri())) {
                showToast("请上传网点照片");
                return;
            }
        } else {
            if (TextUtils.isEmpty(m_pic_list.get(0).getOssUri())) {
                showToast("请上传网点照片");
                return;
            }
        }
        // Sends the order id, order type and the JSON string. The progress dialog shows on start
        // and hides on finish; on success the activity returns RESULT_OK and closes.
        new HttpApi().submitAfterImages(mActivity, mId, mOrderType,
                buildPicParams().toString(),
                new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(CommonBean data) {
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }

    /**
     * 照片对应的参数key：
     * 1：主驾侧身车辆照片
     * 2：副驾侧身车辆照片
     * 4：网点照片
     * 5：副驾后侧照片
     * 6：主驾后侧照片
     */
    private JSONObject buildPicParams() {
        // Maps slot i to key i+1, except that positions 3, 4 and 5 become 6, 5 and 4. For example,
        // slot 2 (driver rear) gives position 3 and key "6", and slot 4 (station) gives key "4".
        JSONObject json = new JSONObject();
        if (hasCarInfo) {
            for (int i = 0; i < m_pic_list.size(); i++) {
                int position = i + 1;
                switch (position) {
                    case 3:
                        position = 6;
                        break;
                    case 4:
                        position = 5;
                        break;
                    case 5:
                        position = 4;
                        break;
                }
                try {
                    // The key is the number as a string; a JSONException is only logged, and that
                    // entry is left out.
                    json.put(position + "", m_pic_list.get(i).getOssUri());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The single station slot goes under "4", the same key the five-slot layout uses
                // for the station.
                json.put("4", m_pic_list.get(0).getOssUri());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Enabled only when every slot has a non-empty remote path. One empty slot disables it and
     * ends the loop.
     */
    private void updateSubmitState() {
        if (m_btn_submit != null) {
            m_btn_submit.setEnabled(true);
            for (GBCarPic item : m_pic_list) {
                if (TextUtils.isEmpty(item.getOssUri())) {
                    m_btn_submit.setEnabled(false);
                    break;
                }
            }
        }
    }

    /**
     * The adapter calls these with the tapped cell's position.
     */
    GbCarWithPicByCustomerServiceStaffAdapter.CallBack callBack = new GbCarWithPicByCustomerServiceStaffAdapter.CallBack() {
        @Override
        public void chooseImg(int postion) {
            if (m_pic_list != null && m_pic_list.size() > postion && m_pic_list.get(postion) != null) {
                //还没有本地图片时打开图片选择，否则预览已选图片
                if (TextUtils.isEmpty(m_pic_list.get(postion).getLocalUri()) && canPick) {
                    PermissionChecker checker = new PermissionChecker(mActivity);
                    if (checker.checkPermissions()) {
                        // Blocks further picks, records the target slot and schedules the
                        // re-enable before opening the picker. compress(true) is what makes
                        // getCompressPath available in onActivityResult.
                        canPick = false;
                        mCurrent = postion;
                        m_handler.sendEmptyMessageDelayed(0, 1500);
                        PictureSelector.create(mActivity)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }
                } else {
                    if (!TextUtils.isEmpty(m_pic_list.get(postion).getLocalUri())) {
                        // Previews just this slot's local image.
                        PictureSelector.create(mActivity).externalPicturePreview(0, new ImageListBuilder().build(new String[]{m_pic_list.get(postion).getLocalUri()}), false);
                    }
                }
            }
        }

        @Override
        public void deleteImg(int postion) {
            // Clearing both paths puts the cell back in its empty, pickable state and disables
            // submit.
            if (m_pic_list != null && m_pic_list.size() > postion && m_pic_list.get(postion) != null) {
                m_pic_list.get(postion).setOssUri("");
                m_pic_list.get(postion).setLocalUri("");
                updateSubmitState();
                if (m_adapter != null) {
                    m_adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
