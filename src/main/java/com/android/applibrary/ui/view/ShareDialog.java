/*
 * Bottom dialog listing two share targets and a cancel row, built in code as a vertical
 * LinearLayout of 50dp TextViews. Tapping any row dismisses the dialog. The two share rows then
 * pass their SHARE_MEDIA to the listener set by setOnShareTypeChoosedListener. The cancel row is
 * built with a null media, so it only dismisses.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.R;
import com.android.applibrary.umengshare.UmengShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台选择：微信好友、朋友圈
 */
public class ShareDialog extends BottomDialog {
    private UmengShareManager.OnShareTypeChoosedListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupBottomAnimation);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        root.addView(item(R.string.share_to_weixin_str, SHARE_MEDIA.WEIXIN));
        root.addView(item(R.string.share_to_weixin_circle_str, SHARE_MEDIA.WEIXIN_CIRCLE));
        TextView cancel = item(R.string.cancle_str, null);
        root.addView(cancel);
        setContentView(root);
    }

    /**
     * Uses the context field from BaseDialog, which the super constructor sets before the
     * constructor here calls this method.
     */
    private TextView item(int textId, final SHARE_MEDIA media) {
        TextView item = new TextView(context);
        item.setText(textId);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The height is 50dp converted to pixels for the current display, e.g. 150 px at density
        // 3.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        context.getResources().getDisplayMetrics())));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the dialog is already closing when the listener starts
                // sharing; with no listener set, a tap only closes it.
                dismiss();
                if (media != null && listener != null) {
                    listener.onShareTypeChoosed(media);
                }
            }
        });
        return item;
    }

    public void setOnShareTypeChoosedListener(UmengShareManager.OnShareTypeChoosedListener listener) {
        this.listener = listener;
    }
}
