/*
 * Builds a centered return-car dialog with a floor spinner, a number field, a slide lock and three
 * check rows (fire, light, door) whose warning state the caller can switch on. The constructor
 * inflates the layout, binds every view once into a ReturnCarHolder, fills the spinner and check
 * list and attaches the caller's lock listener, so all later calls work on that one holder. After
 * show, the three show…Exception methods act only while the dialog is visible; each turns its row
 * into the warning look and bounces it. getParkingLocation turns the spinner and field back into
 * one label, and resetLock returns the slide lock to its start.
 */
package com.pridadex.dorvafen.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.ReturnCarCheckBean;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.view.mspinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ReturnCarDialog {

    private Dialog dialog;
    private BaseActivity activity;
    private ReturnCarHolder holder;
    private List<ReturnCarCheckBean> checkItems = new ArrayList<>();
    /**
     * Spinner labels in index order; getParkingLocation maps the spinner's selected index straight
     * back into this list, so its order must match the items handed to setItems.
     */
    List<String> floorNames = new LinkedList<>(Arrays.asList("地上车位",
            "地下一层", "地下二层", "地下三层"));

    /**
     * Passed to the slide lock in setupContent; when null the lock gets no listener.
     */
    SlideLockView.OnLockListener lockListener;

    public ReturnCarDialog(BaseActivity activity, SlideLockView.OnLockListener lockListener) {
        this.activity = activity;
        this.lockListener = lockListener;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_return_car, null);
        // setupContent below reads this holder's spinner and slide lock, so the holder has to be
        // built first; with a null holder setupContent returns without filling anything.
        holder = new ReturnCarHolder(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setupContent(holder);
    }

    public String getParkingLocation() {
        String parking = "";
        try {
            // Joins the floor label and, when the field is not empty, "·编号" plus its text: index 1
            // with text "A12" gives "地下一层·编号A12", an empty field gives just "地下一层". Any exception,
            // such as an index outside 0..3, is swallowed before the assignment finishes, so the
            // result stays "".
            parking += floorNames.get(holder.floorSpinner.getSelectedIndex())
                    + (TextUtils.isEmpty(holder.carPlate.getText().toString()) ? ""
                    : "·编号" + holder.carPlate.getText().toString());
        } catch (Exception e) {
        }

        return parking;
    }

    public boolean isDialogShowing() {
        return activity != null && dialog != null && dialog.isShowing();
    }

    public void showFireException() {
        showPage(1);
    }

    public void showLightException() {
        showPage(2);
    }

    public void showDoorException() {
        showPage(3);
    }

    public void resetLock() {
        // Acts only while the dialog is showing; before show or after dismiss the call does
        // nothing. Loading is stopped before the slide is reset.
        if (dialog != null && dialog.isShowing() && activity != null && holder != null) {
            holder.slideLock.stopLoading();
            holder.slideLock.resetSlide();
        }
    }

    public Dialog show() {
        // Shows only while the activity reports itself alive; an exception from Dialog.show is
        // swallowed, and the same Dialog is returned in every case.
        if (activity.isActivityAlive()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
        return dialog;
    }

    /**
     * 设置选项
     */
    private void setupContent(ReturnCarHolder holder) {
        // Runs once from the constructor; each of the six check entries starts with 0 as its first
        // value, and a second call would append six more.
        if (holder == null) {
            return;
        }
        holder.floorSpinner.setItems(floorNames);

        checkItems.add(new ReturnCarCheckBean(0, R.drawable.close_fire, "熄火"));
        checkItems.add(new ReturnCarCheckBean(0, R.drawable.close_light, "关闭车灯"));
        checkItems.add(new ReturnCarCheckBean(0, R.drawable.close_door, "关闭车窗、车门"));
        checkItems.add(new ReturnCarCheckBean(0, R.drawable.leave_garbage, "带走垃圾"));
        checkItems.add(new ReturnCarCheckBean(0, R.drawable.lose_none, "无物品遗落"));
        checkItems.add(new ReturnCarCheckBean(0, R.drawable.parking_dialog, "规范停车"));

        if (lockListener != null) {
            holder.slideLock.setOnLockListener(lockListener);
        }
    }

    public void dismiss() {
        // Dismisses only a showing dialog, so repeated calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the views looked up once by id; the cancel button and the three exception icons share
     * one click listener.
     */
    class ReturnCarHolder {

        NiceSpinner floorSpinner;
        View fireLayout;
        View lightLayout;
        View doorLayout;
        SlideLockView slideLock;
        EditText carPlate;
        ImageView exceptionDoor;
        ImageView exceptionFire;
        ImageView exceptionLight;
        TextView infoDoor;
        TextView infoFire;
        TextView infoLight;
        ImageView iconFire;
        ImageView iconLight;
        ImageView iconDoor;

        ReturnCarHolder(View view) {

            floorSpinner = (NiceSpinner) view.findViewById(R.id.spinner);
            fireLayout = view.findViewById(R.id.fire_layout);
            lightLayout = view.findViewById(R.id.light_layout);
            doorLayout = view.findViewById(R.id.door_layout);
            slideLock = (SlideLockView) view.findViewById(R.id.slide_lock);
            carPlate = (EditText) view.findViewById(R.id.car_plate);
            exceptionDoor = (ImageView) view.findViewById(R.id.exception_door);
            exceptionFire = (ImageView) view.findViewById(R.id.exception_fire);
            exceptionLight = (ImageView) view.findViewById(R.id.exception_light);
            infoDoor = (TextView) view.findViewById(R.id.info_door);
            infoFire = (TextView) view.findViewById(R.id.info_fire);
            infoLight = (TextView) view.findViewById(R.id.info_light);
            iconFire = (ImageView) view.findViewById(R.id.icon_fire);
            iconLight = (ImageView) view.findViewById(R.id.icon_light);
            iconDoor = (ImageView) view.findViewById(R.id.icon_door);

            view.findViewById(R.id.cancel).setOnClickListener(clickListener);
            exceptionFire.setOnClickListener(clickListener);
            exceptionLight.setOnClickListener(clickListener);
            exceptionDoor.setOnClickListener(clickListener);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on view id: cancel dismisses the dialog, each exception icon opens
                // CommonWebActivity with its own ApiUrls address, and any other id is ignored.
                int id = view.getId();
                if (id == R.id.cancel) {
                    dismiss();

                } else if (id == R.id.exception_fire) {
                    CommonWebActivity.start(activity,ApiUrls.FIRE_EXCEPTION_URL);

                } else if (id == R.id.exception_light) {
                    CommonWebActivity.start(activity,ApiUrls.LIGHT_EXCEPTION_URL);

                } else if (id == R.id.exception_door) {
                    CommonWebActivity.start(activity,ApiUrls.DOOR_EXCEPTION_URL);

                }

            }
        };
    }

    private void showPage(int i) {

        // i picks the row: 1 fire, 2 light, 3 door. The chosen row shows its exception icon and
        // hides its normal icon and info text; the other two rows get the reverse. Any other value
        // hides all exception icons, shows every icon and info text, and shakes nothing because
        // shakeView gets null.
        if (holder != null && dialog != null && activity != null && dialog.isShowing()) {
            holder.exceptionFire.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            holder.exceptionLight.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
            holder.exceptionDoor.setVisibility(i == 3 ? View.VISIBLE : View.GONE);

            holder.iconFire.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
            holder.iconLight.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
            holder.iconDoor.setVisibility(i == 3 ? View.GONE : View.VISIBLE);

            holder.infoFire.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
            holder.infoLight.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
            holder.infoDoor.setVisibility(i == 3 ? View.GONE : View.VISIBLE);

            shakeView(i == 1 ? holder.fireLayout :
                    i == 2 ? holder.lightLayout :
                            i == 3 ? holder.doorLayout :
                                    null);
        }

    }

    private void shakeView(View v) {
        // Bounces the row by animating its bottom margin from 0 up to the pixel value
        // DensityUtils.dp2px returns for 15.0 and back to 0 over 1000 ms with a
        // BounceInterpolator; a null view or missing state returns early.
        if (activity == null || dialog == null || holder == null || v == null) return;

        ValueAnimator floatAnimator = ValueAnimator.ofInt(0,
                DensityUtils.dp2px(activity, 15.0),0);
        floatAnimator.setDuration(1000);
        // A repeat count of 0 plays the animation once, so the RESTART mode set next has no
        // effect.
        floatAnimator.setRepeatCount(0);
        floatAnimator.setRepeatMode(ValueAnimator.RESTART);
        floatAnimator.setInterpolator(new BounceInterpolator());
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs each frame: reuses the view's params when they already carry margins,
                // otherwise wraps them in new MarginLayoutParams.
                int currentValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

                ViewGroup.MarginLayoutParams params;

                // 判断layoutParams是不是ViewGroup.MarginLayoutParams,
                // 不是，那么就转换为ViewGroup.MarginLayoutParams
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) layoutParams;

                } else {
                    params = new ViewGroup.MarginLayoutParams(layoutParams);
                }

                // 设置view的layoutParams
                params.setMargins(0, 0, 0, currentValue);
                v.setLayoutParams(params);
            }
        });

        floatAnimator.start();

    }
}
