/*
 * Supplies the pages of an auto-looping notice switcher, one image card per NoticeBean.
 * getItemView builds each card on demand: a fixed 270×370 dp ImageView showing a placeholder while
 * Glide loads the notice image with 8 dp rounded corners. Tapping a card logs an analytics event
 * and, if the notice has a URL, opens it in CommonWebActivity. getItem and getRealCount bound all
 * access to the notice list.
 */
package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.AutoLoopSwitchBaseAdapter;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.base.util.DensityUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoSwitchAdapter extends AutoLoopSwitchBaseAdapter {
    private Context context;
    private List<? extends NoticeBean> notices;

    /**
     * Leaves context and notices null, so getRealCount returns 0.
     */
    public AutoSwitchAdapter() {
    }

    public AutoSwitchAdapter(Context context, List<? extends NoticeBean> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages rather than failing.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public View createItemView() {
        return null;
    }

    @Override
    public void bindItemView(View itemView, int position) {
        
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public View getItemView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.shape_white_corner_8);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.notice_hint);
        imageView.setClickable(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 270), DensityUtils.dp2px(context, 370)));
        // getItem returns null for an out-of-range position; the Glide call then throws on the
        // null notice inside the try, and the card keeps its placeholder.
        final NoticeBean notice = (NoticeBean) getItem(position);

        // The override size matches the view's layout size, so Glide decodes the image at the size
        // it is displayed.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, 8)))
                .placeholder(R.drawable.notice_hint)
                .override(DensityUtils.dp2px(context, 270), DensityUtils.dp2px(context, 370));
        try {
            Glide.with(context)
                    .load(notice.getContentImgUrl())
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            // Image loading failures are ignored; the placeholder stays
        }
        
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card without a notice ignores taps and logs no event.
                if (notice == null) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("position", "dialog");
                params.put("actionId", notice.getId() + "");
                // The event is logged before the URL check, so taps on notices without a link are
                // still counted.
                UmengHelper.getINSTANCE().onEvent("notice_click", params);
                if (TextUtils.isEmpty(notice.getUrl())) {
                    return;
                }
                CommonWebActivity.startWithTitle(context, notice.getUrl(), false);
            }
        });
        
        return imageView;
    }

    @Override
    public Object getItem(int position) {
        // Bounds checks against getRealCount, which also covers a null list, since its count is 0.
        if (position >= 0 && position < getRealCount()) {
            return notices.get(position);
        }
        return null;
    }
}
