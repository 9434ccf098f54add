/*
 * Backs a checkable list of trip records for invoicing. Each row's checked state lives in
 * mHashMap, keyed by list index, and selectList mirrors the checked items. A row click toggles one
 * entry and recounts, while selectAll sets every entry at once. Both paths push the count, the
 * money total and the select-all checkbox into the fragment's views, and enable its next button
 * only when something is selected. The money field used is amount when the fragment's type is 0
 * and price otherwise.
 */
package com.pridadex.dorvafen.ui.invoice

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseSimpleAdapter
import com.pridadex.dorvafen.bean.InvoiceTripBean
import java.math.BigDecimal

class InvoiceForOrderAdapter(
    private val mFragment: InvoiceForOrderFragment,
    list: MutableList<InvoiceTripBean>
) : BaseSimpleAdapter<InvoiceTripBean, InvoiceForOrderAdapter.ViewHolder>(
    mFragment.context,
    list,
    R.layout.item_invoice_for_order,
    ViewHolder::class.java
), AdapterView.OnItemClickListener {
    /**
     * Set by selectAll and by getSelectNumAndPrice, and read by onItemClick to draw the fragment's
     * select-all checkbox.
     */
    var isSelectAll: Boolean = false
    /**
     * getConvertView draws a row unchecked only when its value here is exactly false.
     */
    var mHashMap: HashMap<Int, Boolean> = HashMap()
    //选中的item
    var selectList: ArrayList<InvoiceTripBean> = ArrayList()

    init {
        //初始化所有item为未选中
        for (i in list.indices) {
            mHashMap[i] = false
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The list index is one less than the AdapterView position, so a click at position 3
        // toggles item 2; a missing entry counts as false and becomes true.
        mHashMap[position - 1] = mHashMap[position - 1] != true
        notifyDataSetChanged()
        // getSelectNumAndPrice also refreshes isSelectAll before the checkbox branch below reads
        // it.
        mFragment.tv_trip?.text = getSelectNumAndPrice()[0]//行程总数
        mFragment.tv_price?.text = getSelectNumAndPrice()[1]//行程总价
        if (isSelectAll) {
            mFragment.tv_select?.setBackgroundResource(R.drawable.ic_checkbox_bg_checked)
        } else {
            mFragment.tv_select?.setBackgroundResource(R.drawable.ic_checkbox_bg_unchecked)
        }
    }

    /**
     * Writes the totals directly instead of recounting, so selectList ends up as the whole list or
     * empty.
     */
    fun selectAll(boolean: Boolean) {
        if (boolean) {
            var amount = BigDecimal(0)
            for (i in mList.indices) {
                mHashMap[i] = true
                if (mFragment.type == 0) {
                    // A null value adds zero, so amounts of 10, null and 5.5 give 15.5.
                    amount += mList[i].amount ?: BigDecimal(0)
                }else{
                    amount += mList[i].price ?: BigDecimal(0)
                }
                notifyDataSetChanged()
            }
            isSelectAll = true
            mFragment.tv_select?.setBackgroundResource(R.drawable.ic_checkbox_bg_checked)
            mFragment.tv_trip?.text = mList.size.toString()
            mFragment.tv_price?.text = amount.toString()
            selectList.clear()
            selectList.addAll(mList)
        } else {
            for (i in mList.indices) {

                mHashMap[i] = false
                notifyDataSetChanged()
            }
            isSelectAll = false
            mFragment.tv_select?.setBackgroundResource(R.drawable.ic_checkbox_bg_unchecked)
            mFragment.tv_trip?.text = "0"
            mFragment.tv_price?.text = "0"
            selectList.clear()
        }
        mFragment.btn_next?.isEnabled = selectList.size > 0
    }

    /**
     * Rebuilds selectList in list order and returns the count and the sum as strings. With two of
     * three rows checked it returns "2" and sets isSelectAll to false. For an empty list, 0 equals
     * 0, so isSelectAll becomes true.
     */
    private fun getSelectNumAndPrice(): Array<String> {
        var num = 0
        var price = BigDecimal(0)
        selectList.clear()
        for (i in mList.indices) {
            if (mHashMap[i] == true) {
                selectList.add(mList[i])
                num++
                if (mFragment.type == 0) {
                    mList[i].amount?.let {
                        price += it
                    }
                }else{
                    mList[i].price?.let {
                        price += it
                    }
                }
            }
        }
        isSelectAll = mList.size == num
        mFragment.btn_next?.isEnabled = num>0
        return arrayOf(num.toString(), price.toString())
    }

    /**
     * Fills a row from the holder the base class prepared; a null amount or price prints as the
     * text null.
     */
    override fun getConvertView(position: Int, convertView: View, parent: ViewGroup) {
        val viewHolder = mViewHolder
        //根据hashMap中的值设定该item的勾选状态
        if (mHashMap[position] == false) {
            viewHolder.getSelect().setBackgroundResource(R.drawable.ic_checkbox_bg_unchecked)

        } else {
            viewHolder.getSelect().setBackgroundResource(R.drawable.ic_checkbox_bg_checked)
        }
        val item = getItem(position)
        viewHolder.getCreateTime().text = item.userTime
        viewHolder.getCarStation().text = item.takeStationName
        viewHolder.getReturnCarStation().text = item.realReturnStationName
        viewHolder.getType().text = item.orderTypeMsg
        if (mFragment.type == 0) {
            viewHolder.getPrice2().text = item.amount.toString()
        }else{
            viewHolder.getPrice2().text = item.price.toString()
        }
    }

    /**
     * The !! makes construction throw if the row layout lacks any of these ids.
     */
    class ViewHolder(view: View) {
        //勾选
        private val select: TextView = view.findViewById<TextView>(R.id.tv_select)!!
        fun getSelect() = select

        //下单时间
        private val createTime: TextView = view.findViewById<TextView>(R.id.tv_create_time)!!
        fun getCreateTime() = createTime
        //用车站点
        private val carStation: TextView = view.findViewById<TextView>(R.id.tv_get_car_station)!!
        fun getCarStation() = carStation
        //还车站点
        private val returnCarStation: TextView = view.findViewById<TextView>(R.id.tv_return_car_station)!!
        fun getReturnCarStation() = returnCarStation
        //行程类型
        private val type: TextView = view.findViewById<TextView>(R.id.tv_type)!!
        fun getType() = type
        //价格
        private val price: TextView = view.findViewById<TextView>(R.id.tv_price)!!
        fun getPrice2() = price
    }
}
