/*
 * Lists car types grouped by deposit tier, all expanded, and dims the cars whose tier needs more
 * deposit than the tier the user tapped. start() passes the ShortDepositBean and the tapped index
 * through the Intent. init() reads them, puts the tapped tier's deposit in the tips text and
 * builds the adapter from getExpandListData(). That method turns each tier into an ExpandItem
 * header with one Expand2Item per car type. QuickExpandableAdapter binds both item types to their
 * layouts and sets each car row's alpha from its enabled flag.
 */
package com.pridadex.dorvafen.ui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.imageloader.ImageLoader
import com.pridadex.dorvafen.bean.LongLeaseChargeBean
import com.pridadex.dorvafen.bean.ShortDepositBean
import com.pridadex.dorvafen.ui.BaseViewActivity
import java.math.BigDecimal

/**
 * 押金对应车型列表界面（高亮显示可用的车型）
 */
class DepositShortRentCarActivity : BaseViewActivity() {
    private var shortDepositBean: ShortDepositBean? = null
    private var expandableAdapter: QuickExpandableAdapter? = null
    /**
     * Kept from onInitAttribute so that init() can later add the tips text and reapply the
     * attributes; init() skips this when it is null.
     */
    private var mBaseAttribute: BaseAttribute? = null
    /**
     * Index into shortDepositVos of the tier the user tapped; it defaults to 0.
     */
    private var clickItem: Int = 0
    override fun onInitAttribute(ba: BaseAttribute) {
        mBaseAttribute = ba
        ba.title = "车型"
    }


    private fun getExpandListData(): List<MultiItemEntity> {
        val carTypes = this.shortDepositBean?.shortDepositVos
        val titleSize = carTypes?.size ?: 0
        // Stays zero when clickItem is past the end of the list, but then titleSize is no more
        // than clickItem.
        var userDepositMoney: BigDecimal? = BigDecimal.ZERO
        if (titleSize > clickItem) {
            userDepositMoney = carTypes?.get(clickItem)?.depositMoney
        }
        val res = ArrayList<MultiItemEntity>()
        for (i in 0 until titleSize) {
            val carTypeVoBeanList = carTypes?.get(i)?.carTypes
                    ?: ArrayList<LongLeaseChargeBean.CarTypeBean>()
            val depositMoney = carTypes?.get(i)?.depositMoney
            val expandItem1 = ExpandItem(carTypes?.get(i)?.typeName ?: "")
            for (j in 0 until carTypeVoBeanList.size) {
                val currentItem = carTypeVoBeanList[j]
                var bool = false
                //当前选择的租金大于等于，车型要求的租金时返回true，反之false
                if (userDepositMoney!!.compareTo(depositMoney) >= 0) {
                    bool = true
                }
                expandItem1.addSubItem(Expand2Item(currentItem, bool))
            }
            res.add(expandItem1)
        }
        return res
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.view_recycler)
        init()
    }

    private fun init() {
        // The cast throws if the extra is missing.
        shortDepositBean = intent.getSerializableExtra("ShortDepositBean") as ShortDepositBean
        clickItem = intent.getIntExtra("clickItem", 0)

        var titleSize = shortDepositBean?.shortDepositVos?.size ?: 0
        // When the index is outside the list, the tips text and applyAttribute are skipped, but
        // the list is still built.
        if (titleSize > clickItem) {
            val shortDepositBean = this.shortDepositBean?.shortDepositVos?.get(clickItem)?.depositMoney
            mBaseAttribute?.tips = "如缴纳押金达到" + shortDepositBean + "元，可使用以下车型"
            applyAttribute(mBaseAttribute)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        expandableAdapter = QuickExpandableAdapter(getExpandListData())

        expandableAdapter?.openLoadAnimation(5)
        recyclerView.adapter = expandableAdapter
        // Called after the adapter is attached, so every header's cars show without a tap.
        expandableAdapter?.expandAll()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    class ExpandItem(var title: String) : AbstractExpandableItem<Any>(), MultiItemEntity {
        /**
         * Level 0 marks the header; type 1 equals TYPE_TITLE, which selects the header layout.
         */
        override fun getLevel(): Int = 0

        override fun getItemType(): Int = 1
    }

    class Expand2Item(var carType: LongLeaseChargeBean.CarTypeBean?, var enabled: Boolean) : MultiItemEntity {
        /**
         * Type 2 equals TYPE_CAR_ITEM, so these rows use the car layout.
         */
        override fun getItemType(): Int = 2
    }

    inner class QuickExpandableAdapter(list: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {
        init {
            // Maps the values returned by getItemType to row layouts; the constants must match
            // those overrides.
            addItemType(TYPE_TITLE, R.layout.item_deposit_short_rent_car_type)
            addItemType(TYPE_CAR_ITEM, R.layout.item_deposit_short_rent_car)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            // The cast in each branch depends on the view type matching the entity class; a
            // mismatch would throw ClassCastException.
            when (helper?.itemViewType) {
                TYPE_TITLE -> {
                    val lm = item as ExpandItem
                    helper.setText(R.id.tv_car_type, lm.title)
                }
                TYPE_CAR_ITEM -> {
                    val lm = item as Expand2Item
                    val carTypeVo = lm.carType
                    helper.setText(R.id.tv_carUseType, carTypeVo?.carUseType)
                            .setText(R.id.tv_car_type_name, carTypeVo?.carTypeName)
                            .setText(R.id.tv_car_seat_num, "${carTypeVo?.carSeatNum}座")
                            .setText(R.id.tv_tank_volume, carTypeVo?.tankVolume.toString())
                    val imageView = helper.getView<ImageView>(R.id.img_car_type)
                    ImageLoader.getInstance().displayImage(carTypeVo?.carTypeImg, R.drawable.car_hint, imageView)
                    // Cars that need more deposit stay listed but are drawn at 20% opacity.
                    helper.getView<LinearLayout>(R.id.car_layout)?.alpha = if (lm.enabled) 1.0f else .2f
                }
            }
        }
    }

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_CAR_ITEM = 2
        /**
         * With a null context the safe call skips startActivity, so nothing opens.
         */
        fun start(context: Context?, bean: ShortDepositBean, position: Int) {
            val intent = Intent(context, DepositShortRentCarActivity::class.java)
            intent.putExtra("ShortDepositBean", bean)
            intent.putExtra("clickItem", position)//点击的第几个被点击的item
            context?.startActivity(intent)
        }
    }
}
