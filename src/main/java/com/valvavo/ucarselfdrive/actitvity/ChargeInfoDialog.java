/*
 * Shows one ChargingInfo snapshot: the constructor inflates the layout and copies the plate,
 * charger code, charger status, charge left and time to full into text views once; nothing
 * refreshes them later.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ChargingInfo;

/** Shows the charge in progress: car, charger, charger state, electricity left and time to full. */
public class ChargeInfoDialog extends BaseDialog {

    public ChargeInfoDialog(Activity activity, ChargingInfo info) {
        super(activity, R.style.custom_dialog, R.style.NavigatePopupDialog);
        // mContext, which is inherited from BaseDialog, is used only after the super call.
        View v = View.inflate(mContext, R.layout.charge_info_dialog_layout, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tv_charge_plate_num)).setText(info.getPlateNum());
        ((TextView) v.findViewById(R.id.tv_charge_terminal_code)).setText(info.getChargeTerminalCode());
        ((TextView) v.findViewById(R.id.tv_charge_terminal_status)).setText(info.getChargerStatus());
        ((TextView) v.findViewById(R.id.tv_charge_left_electric)).setText(info.getChargeLeftElectric());
        ((TextView) v.findViewById(R.id.tv_charge_full_time_left)).setText(info.getChargeFullTimeLeft());
        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }
}
