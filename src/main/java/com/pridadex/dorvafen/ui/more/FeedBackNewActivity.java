/*
 * Shows a feedback form where the user picks one of sixteen feedback categories, types a message,
 * optionally attaches pictures and submits them to the server. The sixteen category views, four
 * collapsible section headers and the submit button all share one click listener, and the chosen
 * category is tracked in selectedItemId and selectedSubViewId. Pictures are kept in picList, shown
 * in a grid through FeedBackAdapter, and uploaded as soon as they are picked so that their server
 * paths can go into the submit request. updateSubmitState is rerun after text edits, category
 * changes and picture results to enable or disable the submit button.
 */
package com.pridadex.dorvafen.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackNewActivity extends BaseViewActivity {

    /**
     * Sixteen selectable category rows; at most one is activated at a time, and its id is held in
     * selectedItemId.
     */
    private View item1Layout;
    private View item2Layout;
    private View item3Layout;
    private View item4Layout;
    private View item5Layout;
    private View item6Layout;
    private View item7Layout;
    private View item8Layout;
    private View item9Layout;
    private View item10Layout;
    private View item11Layout;
    private View item12Layout;
    private View item13Layout;
    private View item14Layout;
    private View item15Layout;
    private View item16Layout;
    /**
     * 输入框
     */
    private EditText contentEdit;
    private TextView countText;
    private GridView picGrid;
    private Button submitButton;
    /**
     * 提示
     */
    private View tipInfo;
    /**
     * Four collapsible sections: clicking a header shows or hides its panel and detail view
     * together and swaps its arrow icon.
     */
    private View header1, header2, header3, header4;
    private View detail1, detail2, detail3, detail4;
    private View panel1, panel2, panel3, panel4;
    private ImageView rightIcon1, rightIcon2, rightIcon3, rightIcon4;
    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also fills itemSubViewMap, which the click listener reads on every category click.
     */
    private void initViews() {
        // Links each category row to the extra view that appears while that row is selected, so
        // item3 reveals get_3.
        itemSubViewMap.put(R.id.item1, R.id.get_1);
        itemSubViewMap.put(R.id.item2, R.id.get_2);
        itemSubViewMap.put(R.id.item3, R.id.get_3);
        itemSubViewMap.put(R.id.item4, R.id.get_4);
        itemSubViewMap.put(R.id.item5, R.id.get_5);
        itemSubViewMap.put(R.id.item6, R.id.get_6);
        itemSubViewMap.put(R.id.item7, R.id.get_7);
        itemSubViewMap.put(R.id.item8, R.id.get_8);
        itemSubViewMap.put(R.id.item9, R.id.get_9);
        itemSubViewMap.put(R.id.item10, R.id.get_10);
        itemSubViewMap.put(R.id.item11, R.id.get_11);
        itemSubViewMap.put(R.id.item12, R.id.get_12);
        itemSubViewMap.put(R.id.item13, R.id.get_13);
        itemSubViewMap.put(R.id.item14, R.id.get_14);
        itemSubViewMap.put(R.id.item15, R.id.get_15);
        itemSubViewMap.put(R.id.item16, R.id.get_16);
        contentEdit = (EditText) findViewById(R.id.msg);
        tipInfo = findViewById(R.id.tip_info);
        header1 = findViewById(R.id.open_layout1);
        header2 = findViewById(R.id.open_layout2);
        header3 = findViewById(R.id.open_layout3);
        header4 = findViewById(R.id.open_layout4);
        rightIcon1 = (ImageView) findViewById(R.id.right_icon1);
        rightIcon2 = (ImageView) findViewById(R.id.right_icon2);
        rightIcon3 = (ImageView) findViewById(R.id.right_icon3);
        rightIcon4 = (ImageView) findViewById(R.id.right_icon4);
        detail1 = findViewById(R.id.view1);
        detail2 = findViewById(R.id.view2);
        detail3 = findViewById(R.id.view3);
        detail4 = findViewById(R.id.view4);
        panel1 = findViewById(R.id.layout_1);
        panel2 = findViewById(R.id.layout_2);
        panel3 = findViewById(R.id.layout_3);
        panel4 = findViewById(R.id.layout_4);
        item1Layout = findViewById(R.id.item1);
        item2Layout = findViewById(R.id.item2);
        item3Layout = findViewById(R.id.item3);
        item4Layout = findViewById(R.id.item4);
        item5Layout = findViewById(R.id.item5);
        item6Layout = findViewById(R.id.item6);
        item7Layout = findViewById(R.id.item7);
        item8Layout = findViewById(R.id.item8);
        item9Layout = findViewById(R.id.item9);
        item10Layout = findViewById(R.id.item10);
        item11Layout = findViewById(R.id.item11);
        item12Layout = findViewById(R.id.item12);
        item13Layout = findViewById(R.id.item13);
        item14Layout = findViewById(R.id.item14);
        item15Layout = findViewById(R.id.item15);
        item16Layout = findViewById(R.id.item16);
        countText = (TextView) findViewById(R.id.count);
        picGrid = (GridView) findViewById(R.id.pics);
        submitButton = (Button) findViewById(R.id.btn_submit_feedback);
        // One shared listener receives all these clicks and branches on the view id, so any new
        // clickable view must also get a case in its switch.
        item1Layout.setOnClickListener(itemClickListener);
        item2Layout.setOnClickListener(itemClickListener);
        item3Layout.setOnClickListener(itemClickListener);
        item4Layout.setOnClickListener(itemClickListener);
        item5Layout.setOnClickListener(itemClickListener);
        item6Layout.setOnClickListener(itemClickListener);
        item7Layout.setOnClickListener(itemClickListener);
        item8Layout.setOnClickListener(itemClickListener);
        item9Layout.setOnClickListener(itemClickListener);
        item10Layout.setOnClickListener(itemClickListener);
        item11Layout.setOnClickListener(itemClickListener);
        item12Layout.setOnClickListener(itemClickListener);
        item13Layout.setOnClickListener(itemClickListener);
        item14Layout.setOnClickListener(itemClickListener);
        item15Layout.setOnClickListener(itemClickListener);
        item16Layout.setOnClickListener(itemClickListener);
        header1.setOnClickListener(itemClickListener);
        header2.setOnClickListener(itemClickListener);
        header3.setOnClickListener(itemClickListener);
        header4.setOnClickListener(itemClickListener);
        submitButton.setOnClickListener(itemClickListener);
        // The adapter shares picList with this activity, so any change to the list has to be
        // followed by notifyDataSetChanged to keep the grid in step.
        picAdapter = new FeedBackAdapter(context, picList, new FeedBackAdapter.CallBack() {
            @Override
            public void clickDel(int position) {
                // Removes the picture at the tapped position; an exception from a stale index is
                // swallowed and the grid is left as it was.
                try {
                    picList.remove(position);
                    picAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void clickPic(int position) {
                // A position inside the list previews the existing pictures starting at that one;
                // any later position opens the camera-or-gallery dialog.
                if (position < picList.size()) {
                    PictureSelector.create(context).externalPicturePreview(position, picList, false);
                } else {
                    TakePhotoDialog takePhotoDialog = new TakePhotoDialog(context, new TakePhotoDialog.CallBack() {
                        @Override
                        public void gotoCamera() {
                            // The current picList is passed in as the existing selection, and the
                            // result comes back under request code 188, which onActivityResult
                            // replaces the whole list with.
                            PictureSelector.create(context)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .enableCrop(true)
                                    .minimumCompressSize(300)
                                    .selectionMedia(picList)
                                    .forResult(188);
                        }

                        @Override
                        public void gotoPhotos() {
                            // Gallery picking allows at most 5 images in a two-column picker with
                            // preview turned off, and it returns under the same request code 188
                            // as the camera path.
                            PictureSelector.create(context)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .enableCrop(true)
                                    .minimumCompressSize(300)
                                    .maxSelectNum(5)
                                    .imageSpanCount(2)
                                    .previewImage(false)
                                    .selectionMedia(picList)
                                    .forResult(188);
                        }
                    });
                    takePhotoDialog.show();
                }
            }
        });
        picGrid.setAdapter(picAdapter);
    }

    /**
     * Filled once in initViews; every category id has an entry, so the unboxing get calls in the
     * click listener always find a value.
     */
    Map<Integer, Integer> itemSubViewMap = new HashMap<>();
    /**
     * Id of the activated category row, or -1 before any choice; getFeedbackTypeCode and
     * updateSubmitState both read it.
     */
    int selectedItemId = -1;
    /**
     * Id of the extra view shown for the selected row; -1 means no row has been chosen yet, and 0
     * is also treated as meaning there is no view to hide.
     */
    int selectedSubViewId = -1;
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_layout1:
                    // The panel's current visibility is the toggle state, so no separate open flag
                    // is stored.
                    if (panel1.getVisibility() == View.VISIBLE) {
                        panel1.setVisibility(View.GONE);
                        detail1.setVisibility(View.GONE);
                        rightIcon1.setImageResource(R.drawable.icon_feedback_right);
                    } else {
                        panel1.setVisibility(View.VISIBLE);
                        detail1.setVisibility(View.VISIBLE);
                        rightIcon1.setImageResource(R.drawable.icon_feedback_right2);
                    }
                    break;
                case R.id.open_layout2:
                    if (panel2.getVisibility() == View.VISIBLE) {
                        panel2.setVisibility(View.GONE);
                        detail2.setVisibility(View.GONE);
                        rightIcon2.setImageResource(R.drawable.icon_feedback_right);
                    } else {
                        panel2.setVisibility(View.VISIBLE);
                        detail2.setVisibility(View.VISIBLE);
                        rightIcon2.setImageResource(R.drawable.icon_feedback_right2);
                    }
                    break;
                case R.id.open_layout3:
                    if (panel3.getVisibility() == View.VISIBLE) {
                        panel3.setVisibility(View.GONE);
                        detail3.setVisibility(View.GONE);
                        rightIcon3.setImageResource(R.drawable.icon_feedback_right);
                    } else {
                        panel3.setVisibility(View.VISIBLE);
                        detail3.setVisibility(View.VISIBLE);
                        rightIcon3.setImageResource(R.drawable.icon_feedback_right2);
                    }
                    break;
                case R.id.open_layout4:
                    if (panel4.getVisibility() == View.VISIBLE) {
                        panel4.setVisibility(View.GONE);
                        detail4.setVisibility(View.GONE);
                        rightIcon4.setImageResource(R.drawable.icon_feedback_right);
                    } else {
                        panel4.setVisibility(View.VISIBLE);
                        detail4.setVisibility(View.VISIBLE);
                        rightIcon4.setImageResource(R.drawable.icon_feedback_right2);
                    }
                    break;
                // All sixteen category rows share the selection logic below.
                case R.id.item1:
                case R.id.item2:
                case R.id.item3:
                case R.id.item4:
                case R.id.item5:
                case R.id.item6:
                case R.id.item7:
                case R.id.item8:
                case R.id.item9:
                case R.id.item10:
                case R.id.item11:
                case R.id.item12:
                case R.id.item13:
                case R.id.item14:
                case R.id.item15:
                case R.id.item16:
                    // Tapping the row that is already selected does nothing, so a category cannot
                    // be deselected by a second tap.
                    if (v.getId() == selectedItemId) return;
                    // The new row is activated before the old one is cleared; both ids cannot be
                    // the same, because the early return above has already handled a repeat tap.
                    findViewById(v.getId()).setActivated(true);
                    // Shows the tip view for items 5, 6 and 7 and hides it for every other
                    // category.
                    if (v.getId() == R.id.item5 || v.getId()==R.id.item6){
                        tipInfo.setVisibility(View.VISIBLE);
                    } else if (v.getId() == R.id.item7 || v.getId()==R.id.item7){
                        tipInfo.setVisibility(View.VISIBLE);
                    } else {
                        tipInfo.setVisibility(View.GONE);
                    }

                    // The new row's extra view is shown first and the previous one hidden
                    // afterwards; because each row maps to its own view, the order never hides the
                    // view that was just shown.
                    if (itemSubViewMap.get(v.getId()) != 0) {
                        findViewById(itemSubViewMap.get(v.getId())).setVisibility(View.VISIBLE);
                    }
                    if (selectedItemId != -1) {
                        findViewById(selectedItemId).setActivated(false);
                    }
                    if (selectedSubViewId != 0 && selectedSubViewId != -1) {
                        findViewById(selectedSubViewId).setVisibility(View.GONE);
                    }
                    // The selection is recorded before updateSubmitState runs, because that method
                    // decides on the new selectedItemId.
                    selectedItemId = v.getId();
                    selectedSubViewId = itemSubViewMap.get(v.getId());
                    updateSubmitState();
                    break;
                case R.id.btn_submit_feedback:
                    // With no category chosen the code is -1 and a toast asks the user to pick a
                    // type; no request is sent.
                    int fType = getFeedbackTypeCode();
                    if (fType == -1) {
                        showToast("请选择意见类型");
                        return;
                    } else {
                        // Sends the type code, the typed message and the comma-joined upload
                        // paths; only pictures whose upload has already returned a path are
                        // included.
                        new HttpApi().submitFeedback(context, fType,
                                contentEdit.getText().toString(), joinPicPaths(),
                                new JsonCallback<BaseResponse>(BaseResponse.class) {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        // The progress dialog stays up for the whole request and
                                        // is dismissed in both onSuccess and onError.
                                        showProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(BaseResponse response) {
                                        showToast("提交成功,感谢您的宝贵建议!");
                                        dismissProgressDialog();
                                        // The activity closes only after a successful submit; on
                                        // error the form stays open with its input kept.
                                        finish();
                                    }

                                    @Override
                                    public void onError(HttpError error) {
                                        dismissProgressDialog();
                                        super.onError(error);
                                    }
                                });
                    }
                    break;
            }
        }
    };

    // Maps the selected item to the feedback type code sent to the server
    private int getFeedbackTypeCode() {
        // Each category maps to a fixed server code, for example item5 to 16 and item9 to 21; the
        // codes are not consecutive, so a new category needs its own explicit line here.
        if (selectedItemId == R.id.item1) return 11;
        if (selectedItemId == R.id.item2) return 12;
        if (selectedItemId == R.id.item3) return 13;
        if (selectedItemId == R.id.item4) return 14;
        if (selectedItemId == R.id.item5) return 16;
        if (selectedItemId == R.id.item6) return 17;
        if (selectedItemId == R.id.item7) return 18;
        if (selectedItemId == R.id.item8) return 19;
        if (selectedItemId == R.id.item9) return 21;
        if (selectedItemId == R.id.item10) return 22;
        if (selectedItemId == R.id.item11) return 23;
        if (selectedItemId == R.id.item12) return 24;
        if (selectedItemId == R.id.item13) return 26;
        if (selectedItemId == R.id.item14) return 27;
        if (selectedItemId == R.id.item15) return 28;
        if (selectedItemId == R.id.item16) return 29;
        // No category selected, which includes the starting value -1.
        return -1;
    }

    /**
     * Sets the submit button's enabled state and returns the same value. The button is enabled
     * only when a category is chosen and the message is not empty, and items 5 to 7 also need at
     * least one picture. For example, item6 with text but no pictures leaves the button disabled.
     */
    private boolean updateSubmitState() {
        if (selectedItemId == -1) {
            submitButton.setEnabled(false);
            return false;
        } else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        } else if (selectedItemId == R.id.item5 || selectedItemId == R.id.item6
                || selectedItemId == R.id.item7 || selectedItemId == R.id.item7) {
            if (picList.size() != 0) {
                submitButton.setEnabled(true);
                return true;
            } else {
                submitButton.setEnabled(false);
                return false;
            }
        } else {
            submitButton.setEnabled(true);
            return true;
        }
    }

    /**
     * Joins the non-empty upload paths with commas and then drops the trailing comma, so paths a
     * and b become "a,b,", which is cut to "a,b". Entries that are null or still have no upload
     * path are skipped, and if none remain the result is an empty string.
     */
    private String joinPicPaths() {
        StringBuffer sb = new StringBuffer();
        if (picList != null && picList.size() > 0) {
            for (LocalMedia lm : picList) {
                if (lm != null && !TextUtils.isEmpty(lm.getUploadPath())) {
                    sb.append(lm.getUploadPath() + ",");
                }
            }
            // The last character is removed only when something was appended, so the empty case
            // never calls substring with a length of -1.
            if (!TextUtils.isEmpty(sb.toString())) {
                return sb.toString().substring(0, sb.toString().length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves picList and the grid
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A result for request code 34 only redraws the grid from the current list.
                case 34:
                    picAdapter.notifyDataSetChanged();
                    break;
                case 188:
                    // The picker result holds the full selection, including the pictures passed in
                    // through selectionMedia, so the list is replaced rather than appended to.
                    picList.clear();
                    picList.addAll(PictureSelector.obtainMultipleResult(data));
                    Log.e("HTTPSS", "picList:" + picList.size());
                    picAdapter.notifyDataSetChanged();
                    // Runs right after the new pictures arrive, so that categories needing a
                    // picture can enable submission before the uploads finish.
                    updateSubmitState();
                    try {
                        // The dialog is shown only when there is something to upload; with an
                        // empty result no callback would ever run to dismiss it.
                        if (picList.size() > 0) {
                            showProgressDialog();
                        }
                        // Counts finished uploads; the progress dialog closes once all are done
                        final int[] finishedCount = new int[1];
                        // The count is kept in a one-element array because the anonymous callbacks
                        // can only capture effectively final locals but still need to change it.
                        finishedCount[0] = 0;
                        for (int i = 0; i < picList.size(); i++) {
                            // The loop index is copied into a final local so that each callback
                            // writes its server path back to its own picture.
                            final int pos = i;
                            new ImageUploader().uploadPath(this,
                                    14,
                                    picList.get(i).getPath(),
                                    new JsonCallback<AuthBean>(AuthBean.class) {

                                        @Override
                                        public void onSuccess(AuthBean bean) {
                                            // On success the returned file path is stored on the
                                            // matching LocalMedia, where joinPicPaths later reads
                                            // it; a failed upload leaves that picture without an
                                            // upload path.
                                            if (bean != null) {
                                                try {
                                                    picList.get(pos).setUploadPath(bean.getFilePath());
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            // onFinish is counted for each upload whether it
                                            // succeeded or failed, so the dialog closes once every
                                            // request has returned. With three pictures it closes
                                            // when the count reaches 3.
                                            finishedCount[0]++;
                                            if (finishedCount[0] == picList.size()) {
                                                dismissProgressDialog();
                                            }
                                        }

                                        @Override
                                        public void onError(HttpError error) {
                                            super.onError(error);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // If starting the uploads throws, the dialog is dismissed so it does not
                        // stay on screen.
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    }

    @Override
    protected void configTitleBar(BaseAttribute baseAttribute) {
        // Sets the title bar text for this screen through the base class's attribute hook.
        baseAttribute.title = "意见反馈";
    }

    /**
     * Shared by the adapter, the picker calls and the upload callbacks, so it is changed in place
     * and never reassigned.
     */
    List<LocalMedia> picList = new ArrayList<>();
    FeedBackAdapter picAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, which looks up every view by id.
        setContentView(R.layout.activity_feed_back_new);
        initViews();
        // The listener is added after initViews because it writes to countText and calls
        // updateSubmitState, which uses submitButton; both are found there.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length out of 200, so 57 typed characters display as "57/200";
                // the 200 appears only in this text and is not enforced in this method.
                countText.setText((TextUtils.isEmpty(s) ? 0 : s.length()) + "/" + 200);
                updateSubmitState();
            }
        });
    }

    /**
     * Nothing is loaded here; the screen needs no data before the user acts.
     */
    @Override
    public void initData() {

    }

    /**
     * Nothing is released here; uploads and requests that are still running are not cancelled by
     * this method.
     */
    @Override
    public void releaseData() {

    }
}
