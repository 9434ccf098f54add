/*
 * Wires the recharge screen's views into a RechargeAmountActivity through ButterKnife's binder
 * contract. The framework calls bind once the layout exists, which looks up each view by resource
 * id and stores it in a field of the activity. It calls unbind later, which clears those same
 * fields. Both methods touch the identical set of fields, so a field added to one must be added to
 * the other.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

/**
 * Bounding T by RechargeAmountActivity lets subclasses of the activity reuse this binder. The
 * fields are assigned directly, so they cannot be private in the activity.
 */
public class RechargeAmountActivity$$ViewBinder<T extends RechargeAmountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder abstracts how views are found in source, which may be the activity itself or a root
   * view. Every field is filled in two steps: a lookup by id, then a cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the layout has no view with this id. The quoted
    // field description is included in that message, so a missing view is reported by field name
    // rather than by bare id.
    view = finder.findRequiredView(source, R.id.chk_wechat_pay, "field 'mWechatPayChk'");
    // castView infers the target type from the field being assigned. If the view's class does not
    // match, for example a CheckBox id bound to a Button field, the bind fails there and names the
    // field.
    target.mWechatPayChk = finder.castView(view, R.id.chk_wechat_pay, "field 'mWechatPayChk'");
    view = finder.findRequiredView(source, R.id.chk_alipay, "field 'mAlipayChk'");
    target.mAlipayChk = finder.castView(view, R.id.chk_alipay, "field 'mAlipayChk'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mPayBtn'");
    target.mPayBtn = finder.castView(view, R.id.btn_pay, "field 'mPayBtn'");
    view = finder.findRequiredView(source, R.id.tv_amount_100, "field 'mAmount100Tv'");
    target.mAmount100Tv = finder.castView(view, R.id.tv_amount_100, "field 'mAmount100Tv'");
    view = finder.findRequiredView(source, R.id.tv_amount_200, "field 'mAmount200Tv'");
    target.mAmount200Tv = finder.castView(view, R.id.tv_amount_200, "field 'mAmount200Tv'");
    view = finder.findRequiredView(source, R.id.tv_amount_300, "field 'mAmount300Tv'");
    target.mAmount300Tv = finder.castView(view, R.id.tv_amount_300, "field 'mAmount300Tv'");
    view = finder.findRequiredView(source, R.id.tv_amount_400, "field 'mAmount400Tv'");
    target.mAmount400Tv = finder.castView(view, R.id.tv_amount_400, "field 'mAmount400Tv'");
    view = finder.findRequiredView(source, R.id.tv_amount_500, "field 'mAmount500Tv'");
    target.mAmount500Tv = finder.castView(view, R.id.tv_amount_500, "field 'mAmount500Tv'");
    view = finder.findRequiredView(source, R.id.tv_amount_1000, "field 'mAmount1000Tv'");
    target.mAmount1000Tv = finder.castView(view, R.id.tv_amount_1000, "field 'mAmount1000Tv'");
    // Although its id carries the tv_ prefix, this view is bound the same way as the others; its
    // class only has to match the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_money_icon, "field 'mMoneyIcon'");
    target.mMoneyIcon = finder.castView(view, R.id.tv_money_icon, "field 'mMoneyIcon'");
    // The six gift views use the same numeric suffixes as the six amount views above, pairing each
    // amount with its gift text.
    view = finder.findRequiredView(source, R.id.tv_gift_amount_100, "field 'mGiftAmount100Tv'");
    target.mGiftAmount100Tv = finder.castView(view, R.id.tv_gift_amount_100, "field 'mGiftAmount100Tv'");
    view = finder.findRequiredView(source, R.id.tv_gift_amount_200, "field 'mGiftAmount200Tv'");
    target.mGiftAmount200Tv = finder.castView(view, R.id.tv_gift_amount_200, "field 'mGiftAmount200Tv'");
    view = finder.findRequiredView(source, R.id.tv_gift_amount_300, "field 'mGiftAmount300Tv'");
    target.mGiftAmount300Tv = finder.castView(view, R.id.tv_gift_amount_300, "field 'mGiftAmount300Tv'");
    view = finder.findRequiredView(source, R.id.tv_gift_amount_400, "field 'mGiftAmount400Tv'");
    target.mGiftAmount400Tv = finder.castView(view, R.id.tv_gift_amount_400, "field 'mGiftAmount400Tv'");
    view = finder.findRequiredView(source, R.id.tv_gift_amount_500, "field 'mGiftAmount500Tv'");
    target.mGiftAmount500Tv = finder.castView(view, R.id.tv_gift_amount_500, "field 'mGiftAmount500Tv'");
    view = finder.findRequiredView(source, R.id.tv_gift_amount_1000, "field 'mGiftAmount1000Tv'");
    target.mGiftAmount1000Tv = finder.castView(view, R.id.tv_gift_amount_1000, "field 'mGiftAmount1000Tv'");
    // These layouts group each amount row with its gift text, so one clickable container can cover
    // both.
    view = finder.findRequiredView(source, R.id.ll_amount_100, "field 'mAmout100Ll'");
    target.mAmout100Ll = finder.castView(view, R.id.ll_amount_100, "field 'mAmout100Ll'");
    view = finder.findRequiredView(source, R.id.ll_amount_200, "field 'mAmout200Ll'");
    target.mAmout200Ll = finder.castView(view, R.id.ll_amount_200, "field 'mAmout200Ll'");
    view = finder.findRequiredView(source, R.id.ll_amount_300, "field 'mAmout300Ll'");
    target.mAmout300Ll = finder.castView(view, R.id.ll_amount_300, "field 'mAmout300Ll'");
    view = finder.findRequiredView(source, R.id.ll_amount_400, "field 'mAmout400Ll'");
    target.mAmout400Ll = finder.castView(view, R.id.ll_amount_400, "field 'mAmout400Ll'");
    view = finder.findRequiredView(source, R.id.ll_amount_500, "field 'mAmout500Ll'");
    target.mAmout500Ll = finder.castView(view, R.id.ll_amount_500, "field 'mAmout500Ll'");
    view = finder.findRequiredView(source, R.id.ll_amount_1000, "field 'mAmout1000Ll'");
    target.mAmout1000Ll = finder.castView(view, R.id.ll_amount_1000, "field 'mAmout1000Ll'");
    // The row for an amount not in the preset list sits beside the EditText bound next, where that
    // amount is typed.
    view = finder.findRequiredView(source, R.id.ll_amount_another, "field 'mAnotherAmoutLl'");
    target.mAnotherAmoutLl = finder.castView(view, R.id.ll_amount_another, "field 'mAnotherAmoutLl'");
    view = finder.findRequiredView(source, R.id.et_intput_amount, "field 'mInputAmount'");
    target.mInputAmount = finder.castView(view, R.id.et_intput_amount, "field 'mInputAmount'");
  }

  /**
   * Setting each field back to null stops the activity from holding views after teardown. Any use
   * of these fields after unbind, until the next bind, will see null.
   */
  @Override public void unbind(T target) {
    target.mWechatPayChk = null;
    target.mAlipayChk = null;
    target.mPayBtn = null;
    target.mAmount100Tv = null;
    target.mAmount200Tv = null;
    target.mAmount300Tv = null;
    target.mAmount400Tv = null;
    target.mAmount500Tv = null;
    target.mAmount1000Tv = null;
    target.mMoneyIcon = null;
    target.mGiftAmount100Tv = null;
    target.mGiftAmount200Tv = null;
    target.mGiftAmount300Tv = null;
    target.mGiftAmount400Tv = null;
    target.mGiftAmount500Tv = null;
    target.mGiftAmount1000Tv = null;
    target.mAmout100Ll = null;
    target.mAmout200Ll = null;
    target.mAmout300Ll = null;
    target.mAmout400Ll = null;
    target.mAmout500Ll = null;
    target.mAmout1000Ll = null;
    target.mAnotherAmoutLl = null;
    target.mInputAmount = null;
  }
}
