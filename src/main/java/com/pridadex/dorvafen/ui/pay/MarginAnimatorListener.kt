/*
 * Drives one image view's left margin from a ValueAnimator, rewriting its layout params on every
 * animation frame.
 */
package com.pridadex.dorvafen.ui.pay

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView

internal class MarginAnimatorListener : ValueAnimator.AnimatorUpdateListener {

    private val imageView: ImageView?

    constructor(img: ImageView?) {
        this.imageView = img
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as with ValueAnimator.ofInt; other value types
        // make this cast throw.
        val newMargin = animation.animatedValue as Int

        // Move the image horizontally by setting its left margin to the animated value.
        val params = imageView?.layoutParams
        val marginParams = params as? ViewGroup.MarginLayoutParams
                ?: ViewGroup.MarginLayoutParams(params)
        // Top, right and bottom margins are reset to zero on each frame.
        marginParams.setMargins(newMargin, 0, 0, 0)
        imageView?.layoutParams = marginParams
    }
}
