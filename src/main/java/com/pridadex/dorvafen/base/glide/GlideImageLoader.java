/*
 * Puts images into ImageViews through Glide for the image-loading strategy interface. The loading
 * methods build a RequestOptions set (placeholder, error drawable, high priority, crop or
 * transform, disk cache mode), mostly clear the view's plain tag, and start a Glide request into
 * the view. URL loads with a fallback resource go through loadWithErrorHolder, which hands an
 * empty url to the resource loader instead. The Oss variants wrap non-empty urls in
 * StrippedUrlModel so cache entries ignore the query string. The corner variants add
 * RoundedBitmapTransform and use loadResourceDrawable for rounded thumbnail and error requests,
 * and the class keeps no state between calls.
 */
package com.pridadex.dorvafen.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.BaseImageLoaderStrategy;
import com.dorvafen.base.imageloader.listener.ImageBitmapListener;
import com.dorvafen.base.imageloader.listener.ImageSaveListener;
import com.dorvafen.base.imageloader.listener.ProgressLoadListener;
import com.dorvafen.base.imageloader.listener.SourceReadyListener;

public class GlideImageLoader implements BaseImageLoaderStrategy {

    /**
     * 带有错误占位图，加载图片和gif动画
     *
     * @param errorResId  占位图
     *                    备注: 占位图都是加载本地图片,不支持url加载
     */
    private void loadWithErrorHolder(Context context, String url, int errorResId, ImageView imageView) {
        // An empty or null url never reaches Glide here; the fallback resource is shown through
        // loadImage(int, ImageView), which applies its own system placeholder and error drawables
        // rather than errorResId.
        if (TextUtils.isEmpty(url)) {
            loadImage(errorResId, imageView);
            return;
        }
        // Glide's view target by default keeps its request in the view's plain tag and rejects a
        // tag that is not a request, so any tag set elsewhere is cleared before loading.
        if (null != imageView) {
            imageView.setTag(null);
        }

        // errorResId serves as both placeholder and error image, so the same local drawable shows
        // while loading and after a failure; RESOURCE stores the decoded, center-cropped result on
        // disk rather than the source data.
        RequestOptions options = new RequestOptions()
                .error(errorResId)
                .placeholder(errorResId)
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(String url, int rid, ImageView imageView) {
        // Glide scopes the request to the lifecycle it finds from the view's own context.
        loadWithErrorHolder(imageView.getContext(), url, rid, imageView);
    }

    @Override
    public void loadImage(Context context, String url, int rid, ImageView imageView) {
        // Lets the caller choose the context Glide scopes the request to, for example an Activity
        // instead of the view's context.
        loadWithErrorHolder(context, url, rid, imageView);
    }

    @Override
    public void loadImage(int resId, ImageView imageView) {
        // AUTOMATIC lets Glide choose what to write to disk; for local data such as a resource id
        // it stores the transformed result.
        RequestOptions options = new RequestOptions()
                .error(android.R.drawable.stat_notify_error)
                .placeholder(android.R.drawable.btn_star)
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();

        if (null != imageView) {
            imageView.setTag(null);
        }
        Glide.with(imageView.getContext())
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Error and placeholder are the same system icon, so a failed load looks the same as one
        // still pending.
        RequestOptions options = new RequestOptions()
                .error(android.R.drawable.stat_notify_error)
                .placeholder(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();

        if (null != imageView) {
            imageView.setTag(null);
        }

        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImageWithAppCxt(String url, ImageView imageView) {
        // Delegates to loadImage(String, ImageView), so the request is scoped to the view's
        // context.
        loadImage(url, imageView);
    }

    /**
     * 加载网络圆形图片
     */
    @Override
    public void loadCircleImage(String url, int rid, ImageView imageView) {
        // The placeholder is whatever the view currently shows, so the previous image stays until
        // the new circle-cropped one arrives; rid appears only on failure.
        RequestOptions options = new RequestOptions().dontAnimate()
                .error(rid)
                .placeholder(imageView.getDrawable())
                .priority(Priority.HIGH)
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if (null != imageView) {
            imageView.setTag(null);
        }

        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadCircleImageFromOss(String url, int rid, ImageView imageView) {
        //防止imageView为空的情况
        if (imageView == null) return;
        // Only a placeholder is set, no error drawable, so on failure Glide falls back to showing
        // rid again.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(rid)
                .priority(Priority.HIGH)
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if (null != imageView) {
            imageView.setTag(null);
        }
        // GlideUrl rejects an empty string, so only non-empty urls are wrapped; an empty or null
        // value goes to Glide as-is and the load ends on the placeholder. Wrapping keys the cache
        // on the url without its query, so two signed links differing only after '?' reuse one
        // cached image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(new StrippedUrlModel(url))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    @Override
    public void loadImageFromOss(String url, int rid, ImageView imageView) {
        //防止imageView为空的情况
        if (imageView == null) return;
        // Same flow as loadCircleImageFromOss, but no transform is set here, so Glide applies its
        // default one chosen from the view's scale type.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(rid)
                .priority(Priority.HIGH)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        if (null != imageView) {
            imageView.setTag(null);
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(new StrippedUrlModel(url))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    @Override
    public void loadCircleBorderImage(String url, int errorRid, ImageView imageView, float borderWidth, int borderColor) {

    }

    @Override
    public void loadCircleBorderImage(String url, int errorRid, ImageView imageView, float borderWidth, int borderColor, int r, int stroke) {

    }

    /**
     * 设置圆角图片
     *
     * @param rid       圆角半径大小
     */
    @Override
    public void loadCornerImage(String url, int rid, ImageView imageView) {
        RequestOptions cornerOptions = new RequestOptions()
                .error(android.R.drawable.stat_notify_error)
                .placeholder(android.R.drawable.btn_star)
                .priority(Priority.HIGH)
                .centerCrop();

        RequestOptions options = RequestOptions.bitmapTransform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate();

        if (null != imageView) {
            imageView.setTag(null);
        }
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);

        // Glide clears a view's earlier request when a new one targets it, so this rounded request
        // is the one that ends up displayed; the local drawable, rounded with the same radius rid,
        // stands as the thumbnail while loading and as the error request on failure.
        Glide
                .with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.dialog_loading_img)
                        .error(R.drawable.dialog_loading_img)
                        .centerCrop()
                        .transform(new RoundedBitmapTransform(imageView.getContext(), rid)))
                .thumbnail(loadResourceDrawable(imageView.getContext(), R.drawable.dialog_loading_img, rid))
                .error(loadResourceDrawable(imageView.getContext(), R.drawable.dialog_loading_img, rid))
                .into(imageView);
    }

    /**
     * 设置圆角图片,可指定占位图
     *
     * @param errorRid  占位图
     * @param rid       圆角半径大小
     */
    @Override
    public void loadCornerImage(String url, int errorRid, int rid, ImageView imageView) {

        // errorRid plays several parts: plain placeholder and error drawable, and, rounded to
        // radius rid through loadResourceDrawable, the thumbnail and error request.
        Glide
                .with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(errorRid)
                        .error(errorRid)
                        .centerCrop()
                        .transform(new RoundedBitmapTransform(imageView.getContext(), rid)))
                .thumbnail(loadResourceDrawable(imageView.getContext(), errorRid, rid))
                .error(loadResourceDrawable(imageView.getContext(), errorRid, rid))
                .into(imageView);

        if (null != imageView) {
            imageView.setTag(null);
        }
    }

    /* 加载本地资源图片并做圆角处理*/
    private static RequestBuilder<Drawable> loadResourceDrawable(Context context, @DrawableRes int resId, int cornerRadius) {
        // Returns an unstarted builder; Glide runs it only once it is attached as a thumbnail or
        // error request to a parent load into a view.
        return Glide
                .with(context)
                .load(resId)
                .apply(new RequestOptions().centerCrop()
                        .transform(new RoundedBitmapTransform(context, cornerRadius)));
    }

    /**
     * 加载gif动画图片
     */
    @Override
    public void loadGifImage(String url, int rid, ImageView imageView) {
        // Goes through loadWithErrorHolder, so an empty url shows the resource rid and a non-empty
        // one gets the same options as a still image.
        loadImage(url, rid, imageView);
    }

    @Override
    public void loadGifWithPrepareCall(String url, ImageView imageView, SourceReadyListener listener) {

    }

    @Override
    public void loadImageWithPrepareCall(String url, ImageView imageView, int errorRid, SourceReadyListener listener) {

    }

    @Override
    public void loadImageDisplay(String URL, Context context, SourceReadyListener listener) {

    }

    @Override
    public Bitmap loadImageBitmap(String imageUrl, Context context, ImageBitmapListener listener) {
        return null;
    }

    /**
     * 加载圆形图片
     */
    @Override
    public void loadCircleImage(byte[] bytes, ImageView imageView) {
        if (null != imageView) {
            imageView.setTag(null);
        }
        // circleCropTransform is the only option here; no placeholder or error drawable is set.
        Glide.with(imageView.getContext()).load(bytes).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    @Override
    public void loadCircleImage(Bitmap bitmap, ImageView imageView) {
        if (null != imageView) {
            imageView.setTag(null);
        }
        // Same as the byte-array overload, with the bitmap as the model.
        Glide.with(imageView.getContext()).load(bitmap).apply(RequestOptions.circleCropTransform()).into(imageView);
    }


    @Override
    public void loadImageWithPix(String url, ImageView imageView, int widthPixels, int heightPixels) {

    }

    @Override
    public void clearImageMemoryCache(Context context) {

    }

    @Override
    public void clearImageDiskCache(Context context) {

    }

    @Override
    public void trimMemory(Context context, int level) {

    }

    @Override
    public String getCacheSize(Context context) {
        return null;
    }

    @Override
    public void saveImage(Context context, String imageUrl, String defaultPath, String icon_photo, ImageSaveListener listener) {

    }

    @Override
    public void loadImageWithProgress(String imageUrl, ImageView imageView, ProgressLoadListener listener) {

    }

    @Override
    public void loadImageAsGif(final int resID, ImageView imageView) {
        // Loads the resource through loadImage(int, ImageView) with the same options as any other
        // resource id.
        loadImage(resID, imageView);
    }

}
