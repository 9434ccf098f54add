/*
 * Binds the ID-card check dialog to its layout. bind finds each required view by id and stores it
 * in the target's field, and it sends clicks on next and close to the target's onViewClicked,
 * which branches on view id. unbind clears the same fields.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class VerificationIdentityCardNumDialog$$ViewBinder<T extends VerificationIdentityCardNumDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrongly typed view fails here with the quoted field description, at bind
   * time.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    // No cast is needed because the field is a plain View.
    view = finder.findRequiredView(source, R.id.middle_line, "field 'middleLine'");
    target.middleLine = view;
    view = finder.findRequiredView(source, R.id.codeEditView, "field 'verificationCodeEditView'");
    target.verificationCodeEditView = finder.castView(view, R.id.codeEditView, "field 'verificationCodeEditView'");
    view = finder.findRequiredView(source, R.id.ic_identity_check_error, "field 'icIdentityCheckError'");
    target.icIdentityCheckError = finder.castView(view, R.id.ic_identity_check_error, "field 'icIdentityCheckError'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'");
    // The debouncing listener drops rapid repeat clicks, so a double tap on next does not send two
    // requests back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
  }

  /**
   * Clears every field set by bind; the listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.txtTitle = null;
    target.tvMsg = null;
    target.middleLine = null;
    target.verificationCodeEditView = null;
    target.icIdentityCheckError = null;
    target.btnNextStep = null;
    target.ivClose = null;
    target.llContent = null;
  }
}
