/*
 * Builds one check box per reason, in list order, and keeps the boxes in a list parallel to the
 * reasons, so a box's index names its reason. Confirm and cancel only forward to the
 * OnFinishSelectListener and leave dismissing to it. The ticked reasons and the typed text are
 * read afterwards through getSelectedItem and getOtherReason.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.DespositeReasonBean;
import com.valvavo.ucarselfdrive.manager.OnFinishSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks why the user wants the deposit back: the server's reasons as check boxes, plus a free "other reason".
 */
public class DespositReasonDialog extends BaseDialog {

    /** The reasons ticked when the user confirmed. */
    public static class SelectedItem {
        private final List<DespositeReasonBean> selectedReasons;

        SelectedItem(List<DespositeReasonBean> selectedReasons) {
            this.selectedReasons = selectedReasons;
        }

        public List<DespositeReasonBean> getSelectedReasons() {
            return selectedReasons;
        }
    }

    private final List<DespositeReasonBean> reasons;
    /**
     * Has the same order and length as reasons; getSelectedItem relies on this to map ticked boxes
     * back to their reasons.
     */
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();
    private EditText otherReasonEdit;
    private OnFinishSelectListener onFinishSelectListener;

    public DespositReasonDialog(Context context, List<DespositeReasonBean> reasons) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        // A null list becomes empty, so the dialog shows no boxes instead of failing in the loop.
        this.reasons = reasons == null ? new ArrayList<DespositeReasonBean>() : reasons;
        initView();
    }

    private void initView() {
        View v = View.inflate(mContext, R.layout.desposit_reason_dialog_layout, null);
        setContentView(v);
        LinearLayout reasonLayout = (LinearLayout) v.findViewById(R.id.ll_reasons);
        for (DespositeReasonBean reason : reasons) {
            CheckBox box = new CheckBox(mContext);
            box.setText(reason.getName());
            reasonLayout.addView(box);
            boxes.add(box);
        }
        otherReasonEdit = (EditText) v.findViewById(R.id.et_other_reason);
        // Neither button dismisses the dialog; with no listener set, both taps do nothing.
        v.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFinishSelectListener != null) {
                    onFinishSelectListener.onSure();
                }
            }
        });
        v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFinishSelectListener != null) {
                    onFinishSelectListener.onCancel();
                }
            }
        });
    }

    public void setOnFinishSelectListener(OnFinishSelectListener onFinishSelectListener) {
        this.onFinishSelectListener = onFinishSelectListener;
    }

    /**
     * Collects the reasons whose boxes are ticked now, in list order. E.g. ticking the second and
     * fourth of four boxes gives those two reasons; ticking none gives an empty list.
     */
    public SelectedItem getSelectedItem() {
        List<DespositeReasonBean> selected = new ArrayList<DespositeReasonBean>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                selected.add(reasons.get(i));
            }
        }
        return new SelectedItem(selected);
    }

    /**
     * Trimmed text of the other-reason field; it is empty when only spaces were typed.
     */
    public String getOtherReason() {
        return otherReasonEdit.getText().toString().trim();
    }
}
