/*
 * Reports one picture upload's outcome to DrivingLicenseFragment: success posts the returned file
 * path to the fragment's uiHandler, and failure updates that picture's layout on the UI thread
 * before the base error handling runs.
 */
package com.pridadex.dorvafen.ui.authentication.identity;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class AuthBeanCallback extends JsonCallback<AuthBean> {
    /**
     * Index of the uploaded picture, sent as the message's what code and used to pick the upload
     * layout.
     */
    final int picIndex;
    final DrivingLicenseFragment fragment;

    AuthBeanCallback(DrivingLicenseFragment fragment,Type type, int picIndex) {
        super(type);
        this.fragment = fragment;
        this.picIndex = picIndex;
    }

    @Override
    public void onSuccess(AuthBean authBean) {
        fragment.uiHandler.obtainMessage(picIndex, authBean.getFilePath()).sendToTarget();
    }

    @Override
    public void onError(HttpError error) {
        fragment.getActivity().runOnUiThread(new UploadFailRunnable(this));
        super.onError(error);
    }
}
