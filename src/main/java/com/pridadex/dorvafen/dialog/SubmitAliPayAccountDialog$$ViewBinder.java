/*
 * Binds the account-entry dialog to its inflated layout. bind finds each required view by id,
 * casts it into the matching field of the target, and sends clicks on next, previous, submit and
 * close to the target's single onViewClicked, which tells them apart by view id. unbind clears the
 * same fields, so bind must run before the target uses any of them.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * Generic over T so the binder also serves subclasses; it assigns the target's package-private
 * fields directly, which Java only allows from the same package.
 */
public class SubmitAliPayAccountDialog$$ViewBinder<T extends SubmitAliPayAccountDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup; source is the root view passed to ButterKnife.bind,
   * and the Finder searches it for each id.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, and castView checks
    // the view against the field type. A layout change that drops or retypes a view fails here at
    // bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_alipay_account, "field 'etAlipayAccount'");
    target.etAlipayAccount = finder.castView(view, R.id.et_alipay_account, "field 'etAlipayAccount'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = finder.castView(view, R.id.btn_next_step, "field 'btnNextStep'");
    // Each clickable view gets its own debouncing listener, which drops rapid repeat clicks before
    // passing the clicked view to onViewClicked, so a double tap on next or submit does not act
    // twice back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dialog1, "field 'llDialog1'");
    target.llDialog1 = finder.castView(view, R.id.ll_dialog1, "field 'llDialog1'");
    view = finder.findRequiredView(source, R.id.tv_msg2, "field 'tvMsg2'");
    target.tvMsg2 = finder.castView(view, R.id.tv_msg2, "field 'tvMsg2'");
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'tvName2'");
    target.tvName2 = finder.castView(view, R.id.tv_name2, "field 'tvName2'");
    view = finder.findRequiredView(source, R.id.tv_alipay_account2, "field 'tvAlipayAccount2'");
    target.tvAlipayAccount2 = finder.castView(view, R.id.tv_alipay_account2, "field 'tvAlipayAccount2'");
    view = finder.findRequiredView(source, R.id.btn_pre_step, "field 'btnPreStep' and method 'onViewClicked'");
    target.btnPreStep = finder.castView(view, R.id.btn_pre_step, "field 'btnPreStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit_alipay_account, "field 'btnSubmitAlipayAccount' and method 'onViewClicked'");
    target.btnSubmitAlipayAccount = finder.castView(view, R.id.btn_submit_alipay_account, "field 'btnSubmitAlipayAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_button, "field 'llButton'");
    target.llButton = finder.castView(view, R.id.ll_button, "field 'llButton'");
    view = finder.findRequiredView(source, R.id.ll_dialog2, "field 'llDialog2'");
    target.llDialog2 = finder.castView(view, R.id.ll_dialog2, "field 'llDialog2'");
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
   * Nulls exactly the fields bind assigned; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.txtTitle = null;
    target.tvMsg = null;
    target.etName = null;
    target.etAlipayAccount = null;
    target.btnNextStep = null;
    target.llDialog1 = null;
    target.tvMsg2 = null;
    target.tvName2 = null;
    target.tvAlipayAccount2 = null;
    target.btnPreStep = null;
    target.btnSubmitAlipayAccount = null;
    target.llButton = null;
    target.llDialog2 = null;
    target.ivClose = null;
    target.llContent = null;
  }
}
