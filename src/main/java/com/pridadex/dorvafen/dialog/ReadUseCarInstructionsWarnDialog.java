/*
 * A cancelable dialog that lists four instruction titles in a grid and opens the matching page
 * when one is tapped. Three items open CommonWebActivity: the first with the URL passed to the
 * constructor, the next two with fixed ApiUrls pages. The fourth item depends on webHelpEnabled.
 * When it is on, the item keeps its parking-reservation title and opens that web page. When it is
 * off, it is relabelled as the help center and starts HelpActivity.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ReadUseCarInstructionsWarnDialog extends Dialog {
    TextView titleView;
    GridView instructionsGrid;
    private Context context;
    CallBack callBack;

    /**
     * Positions must match the cases in onItemClick. The array belongs to the instance, so
     * relabelling index 3 affects only this dialog.
     */
    private String[] instructionNames = new String[]{
            "《车辆使用说明》",
            "《事故处理说明》",
            "《还车说明》",
            "《车位预定说明》"};
    /**
     * Filled from instructionNames in onCreate and handed to the grid adapter.
     */
    private List<String> instructionList = new ArrayList<>();
    private boolean webHelpEnabled;
    String instructionUrl;

    public ReadUseCarInstructionsWarnDialog(@NonNull Context context, boolean webHelpEnabled, String instructionUrl, CallBack callBack) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.callBack = callBack;
        this.instructionUrl = instructionUrl;
        this.webHelpEnabled = webHelpEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_use_car_instructions_warn);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        titleView = findViewById(R.id.tmp_tv1);
        instructionsGrid = findViewById(R.id.gv_instructionsList);
        // The label is swapped before the list is copied, so the grid shows the new title.
        if (!webHelpEnabled) {
            instructionNames[3] = "《帮助中心》";
        }
        for (int i = 0; i < instructionNames.length; i++) {
            instructionList.add(instructionNames[i]);
        }
        InstructionAdapter adapter = new InstructionAdapter(context, instructionList);
        instructionsGrid.setAdapter(adapter);
        instructionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Grid positions follow instructionNames. Item 0 uses the URL given to the
                // constructor, and items 1 and 2 use fixed addresses.
                switch (index) {
                    case 0:
                        CommonWebActivity.start(context, instructionUrl);
                        break;
                    case 1:
                        CommonWebActivity.start(context, ApiUrls.ACCIDENT_HANDLING_URL);
                        break;
                    case 2:
                        CommonWebActivity.start(context, ApiUrls.RETURN_CAR_URL);
                        break;
                    case 3:
                        // The same flag that relabelled this item chooses the web page or the
                        // native help screen.
                        if (webHelpEnabled) {
                            CommonWebActivity.start(context, ApiUrls.PARKING_RESERVATION_URL);
                        } else {
                            context.startActivity(new Intent(context, HelpActivity.class));
                        }
                        break;
                }
            }
        });
    }

    public interface CallBack {
        void callback(boolean result);
    }

    /**
     * Gives BaseListAdapter the row layout and holder class. bindView fills each row's text from
     * the list entry at that position, using the inherited viewHolder.
     */
    public static class InstructionAdapter extends BaseListAdapter<String, InstructionAdapter.InstructionViewHolder> {

        public InstructionAdapter(Context context, List list) {
            super(context, list, R.layout.item_read_use_car_instructions_warn, InstructionViewHolder.class);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            viewHolder.nameView.setText(dataList.get(position));
        }

        public static class InstructionViewHolder {
            TextView nameView;

            /**
             * Looks up the row's title view once per holder.
             */
            public InstructionViewHolder(View view) {
                nameView = view.findViewById(R.id.tv_instructionName);
            }
        }
    }
}
