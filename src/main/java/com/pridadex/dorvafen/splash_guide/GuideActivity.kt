/*
 * Shows a swipeable run of full-screen guide images, and the last page carries an enter button
 * that records a first-launch tag, opens MainActivity and closes this screen. initView drives
 * everything: it turns off the title bar, fills mDatas through generateData, wraps that list in a
 * GuidePagerAdapter and makes the ViewPager the whole content view. generateData must run before
 * the adapter is built, because the adapter serves that same list. Running it a second time would
 * append a duplicate set of pages.
 */
package com.pridadex.dorvafen.splash_guide

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.util.ActivityUtils
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.MainActivity

/**
 * 引导页
 */
class GuideActivity : BaseViewActivity() {

    /**
     * Views for each page, in the same order as ids. The adapter holds this list itself rather
     * than a copy of it.
     */
    private var mDatas: MutableList<View> = ArrayList()

    /**
     * Each drawable becomes exactly one page, so adding or removing an entry changes the page
     * count.
     */
    private val ids = intArrayOf(R.drawable.bg_guide1, R.drawable.bg_guide2, R.drawable.bg_guide3, R.drawable.bg_guide4)

    /**
     * init pages
     */
    private fun generateData() {
        val len = ids.size
        for (i in 0 until len) {
            // Only the last index takes the else branch. With four drawables, indices 0 to 2
            // become plain ImageViews and index 3 becomes a RelativeLayout holding an image plus
            // the button.
            if (i < ids.size - 1) {
                val view = ImageView(this)
                view.setBackgroundColor(Color.WHITE)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.setImageResource(ids[i])
                mDatas.add(view)
            } else {
                val rl = RelativeLayout(this)
                val rl_params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                val view = ImageView(this)
                view.setBackgroundColor(Color.WHITE)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.setImageResource(ids[i])
                rl.addView(view, rl_params)

                val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                val enter_btn = ImageView(this)
                enter_btn.setBackgroundResource(R.drawable.bg_guide_text)
                // finish() removes the guide from the back stack, so pressing back in MainActivity
                // does not return here.
                enter_btn.setOnClickListener {
                    val tag = ActivityUtils.getActivityTag(baseActivity)
                    SharedPreferencesManager.getInstance().saveFirstLaunchTag(tag)
                    openActivity(MainActivity::class.java)
                    finish()
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)  //放到底部
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)    //水平居中

                // LayoutParams margins are in pixels, so the value returned by dp2px(40f) is used
                // directly as the gap under the button.
                params.bottomMargin = dp2px(40f)
                rl.addView(enter_btn, params)

                mDatas.add(rl)
            }
        }
    }

    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute) {
        ba.hasTitleBar = false
    }

    override fun initView(savedInstanceState: Bundle?) {
        val viewPager = ViewPager(this)
        setTitleBarEnabled(false, false)
        // Renders the content view tree in a software layer instead of a hardware one.
        findViewById<View>(android.R.id.content)!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        generateData()
        // The adapter reads mDatas from here on, so the list must already be filled.
        viewPager.adapter = GuidePagerAdapter(mDatas)
        setContentView(viewPager)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

}
