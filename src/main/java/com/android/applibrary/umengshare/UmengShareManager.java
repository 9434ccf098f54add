/*
 * Wraps the Umeng social share SDK as a process-wide singleton. init builds the one instance from
 * a Context and registers platform keys only when the share feature flag resource is on. share
 * then builds a web-link payload and launches it for one platform. Outcomes return through a
 * single SDK callback, which toasts a result and, on success, notifies the optional
 * OnSharedSucessListener with the config last passed to share. getInstance returns null until init
 * has run.
 */
package com.android.applibrary.umengshare;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.applibrary.AppResources;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengShareManager {

	/**
	 * One callback object serves every share; it reads the shareConfig field when the result
	 * arrives, so it reports whichever config share stored last.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if(sharedListener != null){
				sharedListener.onSharedSucessed(shareConfig);
			}
			
			ToastUtils.showToast(context, context.getString(AppResources.string.share_sucess_str), Toast.LENGTH_SHORT);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showToast(context, context.getString(AppResources.string.share_faild_str), Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showToast(context, context.getString(AppResources.string.share_cancle_str),
					Toast.LENGTH_SHORT);
		}
	};

	private ShareConfig shareConfig;
	
	private OnSharedSucessListener sharedListener;

	private Context context;

	private static UmengShareManager instance;

	private UmengShareManager(Context context) {
		Config.DEBUG = context.getResources().getBoolean(AppResources.bool.umeng_debug_able);
		this.context = context;
		// With the flag off, the SDK is not touched and no platform keys are registered, though
		// the instance is still created.
		if (context.getResources().getBoolean(AppResources.bool.is_share_open)) {
			UMShareAPI.get(context);
			configPlatforms();
		}
	}

	/**
	 * Only the first call's Context is kept; later calls leave the existing instance unchanged.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new UmengShareManager(context);
		}
	}

	public static UmengShareManager getInstance() {
		return instance;
	}

	private void configPlatforms() {
		PlatformConfig.setWeixin(context.getResources().getString(AppResources.string.WINXIN_ID), context.getResources().getString(AppResources.string.WINXIN_SECERT));
		// 新浪微博
		PlatformConfig.setSinaWeibo(context.getResources().getString(AppResources.string.SINA_KEY), context.getResources().getString(AppResources.string.SINA_SECERT), context.getResources().getString(AppResources.string.SINA_REDIRECT_URL));
		//QQ ZOOM
		PlatformConfig.setQQZone(context.getResources().getString(AppResources.string.QQ_ZOOM_ID), context.getResources().getString(AppResources.string.QQ_ZOOM_SECERT));
	}
	
	public interface OnShareTypeChoosedListener{
		void onShareTypeChoosed(SHARE_MEDIA type);
	}
	
	public void share(Activity mActivity, ShareConfig shareConfig, SHARE_MEDIA share_MEDIA){
		// Kept in the field so the shared callback can pass it to the success listener once the
		// result comes back.
		this.shareConfig = shareConfig;
		UMWeb web = buildWebMedia(shareConfig);
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(shareConfig.getTitle());
		shareAction.withMedia(web);
		shareAction.setPlatform(share_MEDIA);
		shareAction.setCallback(shareListener);
		shareAction.share();
	}
	
	/**
	 * 构建分享的webMedia
	 */
	private UMWeb buildWebMedia(ShareConfig shareConfig){
		String uidAndCouponLink = "";
		if(!StringUtils.isEmpty(shareConfig.getShareParams()) && shareConfig.isNeedTakeParams()){
			uidAndCouponLink = "&" + shareConfig.getShareParams();
		}
		// Example: sharer URL u, id 42 and params uid=7 with isNeedTakeParams true give
		// u?shareNo=42&uid=7; if params are empty or taking is off, the suffix is empty.
		UMWeb mUmWeb = new UMWeb(shareConfig.getSharerUrl() + "?shareNo=" + shareConfig.getSharerId() + uidAndCouponLink);
		mUmWeb.setTitle(shareConfig.getTitle());
		mUmWeb.setThumb(new UMImage(context, shareConfig.getIcon()));
		mUmWeb.setDescription(shareConfig.getDescStr());
		return mUmWeb;
	}
	
	public void setOnSharedSucessListener(OnSharedSucessListener sharedListener){
		this.sharedListener = sharedListener;
	}
	
	public interface OnSharedSucessListener{
		void onSharedSucessed(ShareConfig shareConfig);
	}
}
