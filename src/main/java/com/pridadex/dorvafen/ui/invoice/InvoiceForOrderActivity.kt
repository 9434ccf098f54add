/*
 * Shows an invoice screen with two swipeable order pages (one per tab title) and a year picker
 * that filters both pages. initView builds the titles and fragments first, then hands them to the
 * ViewPager, the tab indicator and the four-column year grid. A year tapped in the grid only
 * updates createYear and the label. When the panel closes, doAnimation compares that year with
 * currentYear and reloads both fragments if it changed. mTimeIsClick is shared between the click
 * handler, page changes and doAnimation to track whether the panel was last closed. mBooleanArray
 * and mLastCheckedPosition hold the grid selection that TimeAdapter reads when drawing.
 */
package com.pridadex.dorvafen.ui.invoice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.frame.pic_selector.decoration.GridSpacingItemDecoration
import com.pridadex.dorvafen.base.util.DensityUtils
import com.pridadex.dorvafen.bean.IndicatorWrapper
import com.pridadex.dorvafen.bean.TimeListBean
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordActivity
import com.pridadex.dorvafen.ui.web.CommonWebActivity
import com.pridadex.dorvafen.view.magicindicator.BadgePagerTitleView
import com.pridadex.dorvafen.view.magicindicator.BadgeAnchor
import com.pridadex.dorvafen.view.magicindicator.BadgeRule
import com.pridadex.dorvafen.view.magicindicator.ColorTransitionPagerTitleView
import com.pridadex.dorvafen.view.magicindicator.CommonNavigator
import com.pridadex.dorvafen.view.magicindicator.CommonNavigatorAdapter
import com.pridadex.dorvafen.view.magicindicator.IPagerIndicator
import com.pridadex.dorvafen.view.magicindicator.IPagerTitleView
import com.pridadex.dorvafen.view.magicindicator.LinePagerIndicator
import com.pridadex.dorvafen.view.magicindicator.ViewPagerHelper

import kotlinx.android.synthetic.main.activity_invoice_for_order.*

import java.util.Calendar

class InvoiceForOrderActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private var mCommonNavigator: CommonNavigator? = null
    /**
     * The year the fragments were last loaded for; doAnimation compares it with createYear to
     * decide whether to reload, then syncs it.
     */
    private var currentYear = 0
    /**
     * Read from the "fromType" extra; 1 opens the screen on the second page, any other value stays
     * on the first.
     */
    private var fromType = 0
    private val mIndicatorTitles = mutableListOf<IndicatorWrapper>()
    /**
     * Filled by initTabs, then overwritten in instantiateItem with the instances the pager really
     * attaches, so reloads reach the fragments on screen.
     */
    private val mFragmentsList = mutableListOf<InvoiceForOrderFragment>()
    /**
     * Mirrors the last isRotate passed to doAnimation: true means the year panel was closed, false
     * means it is showing.
     */
    private var mTimeIsClick = true
    private var mTimeAdapter = TimeAdapter()
    private val mTitle = arrayOf("用车行程","事故与其他赔付")
    /**
     * The year picked in the grid; initTimeLayout resets it to the calendar year, and each grid
     * tap overwrites it.
     */
    var createYear = 2020//用于加载页面
    /**
     * Grid position currently marked selected, -1 before the first selection.
     */
    private var mLastCheckedPosition = -1
    /**
     * Selection flag per grid position; a position with no entry is drawn as unselected.
     */
    private var mBooleanArray = hashMapOf<Int,Boolean>()

    override fun setBaseContentView() {
    }

    override fun login(desc: String) {
    }

    override fun initTitle() {
    }

    override fun initListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invoice_for_order)
        fromType = intent.getIntExtra("fromType",0)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        BarUtils.setStatusBarLightMode(this, true)
        // initTabs must run before initViewPager, because the adapter count and offscreenPageLimit
        // read the lists it fills.
        initTabs()
        initViewPager()
        initMagicIndicator()
        initTimeLayout()
        // Runs after the adapter is attached so the jump to the second page can take effect.
        if( fromType == 1 ){
            mViewPager?.currentItem = 1
        }
    }

    /**
     * Marks the new position, clears the old one and redraws. Example: moving from 3 to 1 leaves
     * {3=false, 1=true} and last=1. Repeating the current position returns early without
     * redrawing.
     */
    private fun setItemChecked(position: Int) {
        if (mLastCheckedPosition == position) {
            return;
        }
        mBooleanArray.put(position, true);
        if (mLastCheckedPosition > -1) {
            mBooleanArray[mLastCheckedPosition] = false;
            mTimeAdapter.notifyItemChanged(mLastCheckedPosition)
        }

        mTimeAdapter.notifyDataSetChanged()
        mLastCheckedPosition = position;
    }

    private fun initMagicIndicator() {
        mMagicIndicator?.run { this.setBackgroundColor(Color.WHITE) }
        mCommonNavigator = CommonNavigator(this)
        mCommonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mIndicatorTitles.size
            }

            // Each title is wrapped in a badge view. A tap switches the pager and removes the
            // badge, which sits 5dp inside the right edge and 5dp below the top of the title text.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.run {
                    this.text = mIndicatorTitles[index].title
                    textSize = 18f
                    normalColor = Color.parseColor("#666666")
                    selectedColor = Color.parseColor("#333333")
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setOnClickListener {
                        mViewPager?.currentItem = index
                        badgePagerTitleView.setBadgeView(null)
                    }
                }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, -dp2px(5f))
                badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, dp2px(5f))
                badgePagerTitleView.isAutoCancelBadge = true
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.run {
                    // MODE_EXACTLY makes the line use the fixed 24dp lineWidth, not the title
                    // width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = DensityUtils.dp2px(context, 3.0)
                    lineWidth = DensityUtils.dp2px(context, 24.0)
                    roundRadius = DensityUtils.dp2px(context, 2.0)
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    colors = Color.parseColor("#0083F1")
                }
                return indicator
            }
        }
        mMagicIndicator?.navigator = mCommonNavigator
        // Links indicator and pager so swipes move the line and title colors, after the navigator
        // has been set.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager)

    }

    private fun initTimeLayout() {

        // Four years per row, so each four entries fill one row of the grid.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mTimeAdapter.bindToRecyclerView(mRecyclerView)
        val itemDecoration = GridSpacingItemDecoration(4, dp2px(10f), true);
        mRecyclerView.addItemDecoration(itemDecoration)
        val calendar               = Calendar.getInstance()
        // Years run from 2017 up to and including the current calendar year. That is one
        // TimeListBean per year, and the list is never empty because the current year is 2017 or
        // later.
        val startYear              = 2017;
        currentYear                = calendar.get(Calendar.YEAR)
        createYear                 = currentYear
        val lists                  = ArrayList<TimeListBean>()
        for(i in startYear..currentYear) {
            val bean = TimeListBean()
            bean.year = i
            lists.add(bean)
        }
        mTimeAdapter.setNewData(lists)

        /**
         * 监听选择时间
         */
        setItemChecked(lists.size-1)
        // The last entry, the current year, is preselected just above. A tap only moves the
        // highlight, sets createYear and updates tv_time; reloading waits until the panel closes.
        mTimeAdapter.setOnItemClickListener { adapter, view, position ->
            setItemChecked(position)
            val item = adapter.getItem(position) as TimeListBean
            createYear = item.year
            tv_time.text = "${item.year}"
        }
    }

    private fun initTabs() {
        /**
         * 处理指示器标题数据
         */
        mIndicatorTitles.clear()
        // Two titles, both without a red point, matching the two fragments below.
        mIndicatorTitles.add(IndicatorWrapper.Builder().setTitle(mTitle[0]).hasRedPoint(false).build())
        mIndicatorTitles.add(IndicatorWrapper.Builder().setTitle(mTitle[1]).hasRedPoint(false).build())
        /**
         * 处理滑动页面数据，只有两个。
         */
        mFragmentsList.clear()
        // Exactly two fragments; the "type" argument 0 or 1 tells each page which kind of record
        // it shows.
        for (i in 0..1) {
            val invoiceFragment = InvoiceForOrderFragment()
            val bundle = Bundle()
            bundle.putInt("type",i)
            invoiceFragment.arguments = bundle
            mFragmentsList.add(invoiceFragment)
        }

    }

    private fun initViewPager() {
        iv_back.setOnClickListener(this)
        tv_invoice_record.setOnClickListener(this)
        tv_invoice_explain.setOnClickListener(this)
        layout_time_select.setOnClickListener(this)
        layout_time.setOnClickListener(this)
        mViewPager?.adapter = FragmentAdapter(supportFragmentManager)
        mViewPager?.addOnPageChangeListener(this@InvoiceForOrderActivity)
        // With two pages, this limit keeps the other fragment alive, so both can be reloaded by
        // doAnimation.
        mViewPager?.offscreenPageLimit         = mIndicatorTitles.size
    }


    //发票记录  发票说明 选择时间
    override fun onClick(v: View) {
        // Both time views flip the panel by passing the opposite of the last state: closed opens,
        // open closes.
        when (v.id) {
        //退出
        R.id.iv_back -> {
            onBackPressed()
        }
        //发票记录
        R.id.tv_invoice_record -> {
            startActivity(Intent(this,InvoiceRecordActivity::class.java))
        }
        //发票说明
        R.id.tv_invoice_explain -> {
            CommonWebActivity.start(this, ApiUrls.INVOICE_EXPLAIN_URL)
        }
        R.id.layout_time_select -> {
            doAnimation(mTimeImg,!mTimeIsClick)
        }
        R.id.layout_time -> {
            doAnimation(mTimeImg,!mTimeIsClick)
        }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Swiping to another page closes an open year panel, which also reloads the pages if the
        // year changed.
        if( !mTimeIsClick ) doAnimation(mTimeImg,true)
    }

    /**
     * viewpager 适配器
     */
    inner class FragmentAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragmentsList[position]
        }

        /**
         * After a restore, super can return a fragment recreated by the FragmentManager instead of
         * the one from getItem; storing it keeps mFragmentsList pointing at the attached instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as InvoiceForOrderFragment
            mFragmentsList[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return mFragmentsList.size
        }

    }

    //动画部分
    private fun doAnimation(v: ImageView?, isRotate: Boolean) {
        // isRotate true hides the panel and possibly reloads; false shows it. Example: currentYear
        // equals the calendar year and createYear is one year earlier, so closing reloads both
        // pages and sets currentYear to that earlier year. Closing again without a new pick does
        // nothing.
        mTimeIsClick = isRotate
        if (isRotate) {
            layout_time?.visibility = View.GONE
            if( currentYear != createYear ) {
                // loadingHelper is null-safe, so a fragment whose helper is not ready is skipped
                // rather than crashing.
                mFragmentsList[0].loadingHelper?.showUnloaded()
                mFragmentsList[0].loadingHelper?.load()
                mFragmentsList[1].loadingHelper?.showUnloaded()
                mFragmentsList[1].loadingHelper?.load()
                currentYear     = createYear
            }
        } else {
            layout_time?.visibility = View.VISIBLE
        }
        // Opening turns the arrow 0→180°, closing turns it 180→360°, each 100 ms linear; fillAfter
        // keeps the final angle after the animation ends.
        val rotate = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 100
        }
        val rotate2 = RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            duration = 100
        }
        val linearInterpolator = LinearInterpolator()
        rotate.interpolator = linearInterpolator
        rotate2.interpolator = linearInterpolator
        if (!isRotate) v?.startAnimation(rotate) else  v?.startAnimation(rotate2)
    }

    /**
     * 时间适配器
     */
    inner class TimeAdapter: BaseQuickAdapter<TimeListBean, BaseViewHolder>(R.layout.item_invoice_time_list) {
        /**
         * Highlight is chosen by adapterPosition from mBooleanArray; only an explicit true entry
         * shows the selected background.
         */
        override fun convert(helper: BaseViewHolder, item: TimeListBean) {
            helper.setText(R.id.tv_title, "${item.year}年")
            val textView = helper.getView<TextView>(R.id.tv_title)
            if (mBooleanArray[helper.adapterPosition] == true) {
                textView.setBackgroundResource(R.drawable.ic_time_select)
            } else {
                textView.setBackgroundResource(R.drawable.ic_time_normal)
            }
        }

    }

}
