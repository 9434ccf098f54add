/*
 * Shows a dialog that stacks one full-width image per notice, in list order, each loaded from its
 * URL with notice_hint as the placeholder. The close button dismisses it. Touches outside are
 * ignored, and the back key is left at the Dialog default.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.NoticeBean;

import java.util.List;

/**
 * The operator's notices popped up over the home: their pictures one under the other, and a close button.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, List<NoticeBean> notices) {
        super(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout list = view.findViewById(R.id.notice_list);
        // An empty list leaves only the close button.
        for (NoticeBean notice : notices) {
            ImageView image = new ImageView(context);
            // With full width and wrapped height, this keeps each picture's aspect ratio instead
            // of leaving blank bands.
            image.setAdjustViewBounds(true);
            list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(notice.getContentImgUrl(), R.drawable.notice_hint, image);
        }
        view.findViewById(R.id.notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
