/*
 * View-side contract for MVP: toasts by text or resource ID, plus showing and dismissing a
 * progress dialog.
 */
package com.dorvafen.base.mvp;

public interface IBaseView {

    void showToast(String text);

    void showToast(int resId);

    void showProgressDialog(boolean isCancelable);

    void showProgressDialog();

    void dismissProgressDialog();
}
