/*
 * No-op Animation.AnimationListener, so a subclass overrides only the callbacks it needs, such as
 * onAnimationEnd.
 */
package com.android.applibrary.ui.view;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现，按需覆写
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
