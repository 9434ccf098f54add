/*
 * Serves a fixed, prebuilt list of views to a ViewPager. Each page's key object is the view
 * itself, so instantiateItem attaches it to the container and destroyItem detaches it again.
 */
package com.pridadex.dorvafen.splash_guide

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class GuidePagerAdapter(private val mData: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * 判断页面视图与 instantiateItem 返回的对象是否为同一个
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Detaching matters because a view that still has a parent cannot be added again later.
        container.removeView(mData[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mData[position]
        container.addView(view)
        return view
    }
}
