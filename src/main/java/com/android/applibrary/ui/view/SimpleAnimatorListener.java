/*
 * No-op Animator.AnimatorListener covering all four callbacks, so a subclass overrides only the
 * ones it needs, such as onAnimationEnd.
 */
package com.android.applibrary.ui.view;

import android.animation.Animator;

/**
 * Animator.AnimatorListener 的空实现，按需覆写
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
