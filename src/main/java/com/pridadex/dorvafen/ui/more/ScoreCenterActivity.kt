/*
 * Shows the user's points summary, fetched from the server, and sends taps on its buttons to web
 * pages or other screens. initView inflates the layout, registers with EventBus, wires the click
 * listeners and requests the data. setData fills the labels when the response arrives. A
 * ResultStatus event of type 12 runs the request again, and onDestroy unregisters from EventBus.
 */
package com.pridadex.dorvafen.ui.more

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.bean.ScoreCenterBean
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView
import com.pridadex.dorvafen.bean.eventbus.ResultStatus
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.trip.TripListActivity
import com.pridadex.dorvafen.ui.wallet.RechargeAmountNewActivity
import kotlinx.android.synthetic.main.activity_score_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ScoreCenterActivity : BaseActivity(), View.OnClickListener {


    override fun setBaseContentView() {

    }

    override fun login(desc: String?) {
    }

    /**
     * A null bean in the response is ignored, so the screen keeps whatever values it already
     * shows.
     */
    private fun getScoreCenter() {
        HttpApi().getScoreCenter(mActivity, object : JsonCallback<ScoreCenterBean>(ScoreCenterBean::class.java) {
            override fun onSuccess(bean: ScoreCenterBean?) {
                if (null != bean) {
                    setData(bean)
                }
            }
        })
    }

    override fun initListener() {

    }

    override fun initData() {
    }

    /**
     * Matches the tapped view against each bound view in turn. Web destinations open
     * ScoreWebActivity with a fixed URL; the pay, invite and evaluate buttons open native screens
     * instead.
     */
    override fun onClick(v: View?) {
        if (v == iv_back) {
            finish()
        } else if (v == tv_right_text) {
            ScoreWebActivity.start(this, ApiUrls.SCORE_RULE_URL)
        } else if (v == layout_score) {
            ScoreWebActivity.start(this, ApiUrls.SCORE_DETAIL_URL)
        } else if (v == img_score_mall) {
            ScoreWebActivity.start(this, ApiUrls.SCORE_MALL_URL)
        } else if (v == btn_sign || v == img_sign) {
            ScoreWebActivity.start(this, ApiUrls.SIGN_URL)
        } else if (v == btn_pay) {
            openActivity(RechargeAmountNewActivity::class.java)
        } else if (v == btn_invite) {
            openActivity(InviteActivity::class.java)
        } else if (v == btn_evaluate) {
            openActivity(TripListActivity::class.java)
        } else if (v == btn_frist_use_fenshi) {
            // Both first-use buttons post CloseSlideView before finishing, so a subscriber
            // elsewhere can react; no new screen is opened from here.
            EventBus.getDefault().post(CloseSlideView())
            finish()
        } else if (v == btn_frist_use_rizu) {
            EventBus.getDefault().post(CloseSlideView())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is guarded by isRegistered to mirror the conditional register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onRefresh(event: ResultStatus) {
        // Only type 12 reloads the data; every other ResultStatus value is ignored.
        if (event.type == 12) getScoreCenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_score_center)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        // The check matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        iv_back.setOnClickListener(this)
        tv_right_text.setOnClickListener(this)
        layout_score.setOnClickListener(this)
        img_score_mall.setOnClickListener(this)
        btn_sign.setOnClickListener(this)
        btn_pay.setOnClickListener(this)
        btn_invite.setOnClickListener(this)
        img_sign.setOnClickListener(this)
        btn_evaluate.setOnClickListener(this)
        // The request is made after the listeners are wired, so the layout is already inflated
        // when setData runs.
        getScoreCenter()
    }

    private fun setData(bean: ScoreCenterBean) {
        tv_score.text = bean.score.toString()
        // Labels join fixed text with server values; for example, a baseOrderScore of 2 yields the
        // text for earning 2 points per yuan spent.
        tv_base_one.text = "每消费1元获取" + bean.baseOrderScore + "积分"
        tv_first_score.text = "+" + bean.baseFirstOrderScore
        tv_pay.text = "+" + bean.baseChargeScore
        tv_evaluate.text = "评价订单+" + bean.baseAppraiseScore
        tv_max_count.text = "每日上限" + bean.baseChargeMaxCount + "次"

        tv_frist_use_fenshi.text = "完成首次用车得" + bean.baseFirstTimeOrderScore + "积分"
        tv_frist_use_rizu.text = "完成首次用车得" + bean.baseFirstShortOrderScore + "积分"
        // A flag of 1 greys the button and attaches no listener here. Any other value shows it in
        // dark text and makes it clickable.
        if (bean.baseUsedFirstTimeOrder == 1)
            btn_frist_use_fenshi.setTextColor(resources.getColor(R.color.color_ccc))
        else {
            btn_frist_use_fenshi.setTextColor(resources.getColor(R.color.color_333))
            btn_frist_use_fenshi.setOnClickListener(this)
        }

        if (bean.baseUsedFirstShortOrder == 1)
            btn_frist_use_rizu.setTextColor(resources.getColor(R.color.color_ccc))
        else {
            btn_frist_use_rizu.setTextColor(resources.getColor(R.color.color_333))
            btn_frist_use_rizu.setOnClickListener(this)
        }

    }
}
