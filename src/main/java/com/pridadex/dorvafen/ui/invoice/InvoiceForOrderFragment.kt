/*
 * Lists trips so the user can pick some for an invoice, then sends the chosen ones to
 * ElectronicInvoiceActivity. initView reads the "type" argument and returns an
 * InvoiceLoadingHelper, which starts in its loading state. createLoadedView binds the widgets that
 * initData wires to the adapter. load() calls one of two HttpApi endpoints, chosen by type. Both
 * callbacks refill the shared mDataList, clear the selection and show the content, or pass the
 * failure to handleError.
 */
package com.pridadex.dorvafen.ui.invoice

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseFragment
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.bean.InvoiceTripBean
import com.pridadex.dorvafen.common.LoadingHelper
import com.pridadex.dorvafen.dialog.CommonDialog
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.view.XListView
import java.lang.reflect.Type

class InvoiceForOrderFragment : BaseFragment() {

    var xListView: XListView? = null
    var tv_select: TextView? = null
    var tv_trip: TextView? = null
    var tv_price: TextView? = null
    var btn_next: Button? = null
    var mAdapter: InvoiceForOrderAdapter? = null
    /**
     * The adapter holds this same list instance, so the callbacks change it in place with clear
     * and addAll rather than assigning a new list.
     */
    var mDataList: MutableList<InvoiceTripBean> = ArrayList()

    /**
     * Set from the "type" argument. A value of 0 picks listInvoiceTrips and any other value picks
     * listInvoiceTripsByYear. The value is also passed on to ElectronicInvoiceActivity.
     */
    var type: Int = 0
    var loadingHelper: LoadingHelper? = null

    override fun initData() {
        super.initData()
        mAdapter = InvoiceForOrderAdapter(this, mDataList)
        xListView?.adapter = mAdapter
        xListView?.onItemClickListener = mAdapter
        xListView?.divider = ColorDrawable(0)

        tv_select?.setOnClickListener {
            // Works as a toggle: if the adapter reports that everything is selected, all items are
            // cleared, and in every other case, including a partial selection, all items are
            // selected.
            if (mAdapter != null && mAdapter!!.isSelectAll) {
                mAdapter?.selectAll(false)
            } else {
                mAdapter?.selectAll(true)
            }
        }

        btn_next?.setOnClickListener {
            // Compares the label's current text with the string "0". The warning dialog, and so
            // the next screen, is reached only when the label shows something else.
            if (tv_trip?.text != "0") {
                CommonDialog(activity).builder()
                        .setTitle("提醒")
                        .setMsg("已申请开发票的订单，平台不支持退款。若您申请开发票后对订单产生异议，请联系客服处理。")
                        .setNegativeButton("返回")
                        .setPositiveButton("好的", View.OnClickListener {
                            // Runs only from the positive button. The adapter's current selectList
                            // goes out as the "list" extra, next to the same type value that chose
                            // the endpoint.
                            val intent = Intent(activity, ElectronicInvoiceActivity::class.java)
                            intent.putExtra("type", type)
                            intent.putExtra("list", mAdapter?.selectList)
                            startActivity(intent)
                        }, true)
                        .setCancelable(true)
                        .show()
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        // getInt returns 0 when the key is absent, and the elvis covers absent arguments, so both
        // fall back to the first endpoint.
        type = arguments?.getInt("type") ?: 0
        loadingHelper = InvoiceLoadingHelper(inflater, this)
        loadingHelper?.showLoading()
        // The helper itself is the root view and stays in the loading state until a callback calls
        // showLoaded or handleError.
        return loadingHelper as LoadingHelper
    }

    /**
     * Both tokens describe the same List<InvoiceTripBean>. Each one supplies the reflected Type
     * that its callback is built with.
     */
    class InvoiceListTypeToken : TypeToken<List<InvoiceTripBean>>()
    class InvoiceTripListTypeToken : TypeToken<List<InvoiceTripBean>>()

    private inner class InvoiceLoadingHelper internal constructor(private val inflater: LayoutInflater, fragment: BaseFragment) : LoadingHelper(fragment) {

        override fun createLoadedView(): View {
            val contentView = inflater.inflate(R.layout.fragment_invoice_for_order, null)
            xListView = contentView.findViewById<View>(R.id.xlv_activitys) as XListView?
            tv_select = contentView.findViewById<View>(R.id.tv_select) as TextView?
            tv_trip = contentView.findViewById<View>(R.id.tv_trip) as TextView?
            tv_price = contentView.findViewById<View>(R.id.tv_price) as TextView?
            btn_next = contentView.findViewById<View>(R.id.btn_next) as Button?
            return contentView
        }

        override fun load() {
            // Needs the host to be an InvoiceForOrderActivity. Any other host makes this cast
            // throw ClassCastException before a request is sent.
            val createYear = (activity as InvoiceForOrderActivity).createYear
            if (type == 0) {
                HttpApi().listInvoiceTrips(activity, createYear, InvoiceListCallback(InvoiceListTypeToken().type))
            } else {
                HttpApi().listInvoiceTripsByYear(activity, createYear, InvoiceTripListCallback(InvoiceTripListTypeToken().type))
            }
        }

        /**
         * Handles results from listInvoiceTrips. Its logic matches InvoiceTripListCallback.
         */
        private inner class InvoiceListCallback internal constructor(type: Type) : JsonCallback<List<InvoiceTripBean>>(type) {

            override fun onSuccess(tripList: List<InvoiceTripBean>?) {
                if (tripList != null && !tripList.isEmpty()) {
                    mDataList.clear()
                    mDataList.addAll(tripList)
                    // Clears any selection left from an earlier load, so items from the previous
                    // list are never carried into the new one.
                    mAdapter?.selectAll(false)
                    showLoaded()
                } else {
                    // an empty list is reported as an error with code 201
                    val error = HttpError()
                    error.setCode(201)
                    handleError(error)
                }
            }

            override fun onError(error: HttpError?) {
                // Request or parsing failures are passed on unchanged, including a null error.
                handleError(error)
            }
        }

        /**
         * Handles results from listInvoiceTripsByYear, the branch used when type is not 0.
         */
        private inner class InvoiceTripListCallback internal constructor(type: Type) : JsonCallback<List<InvoiceTripBean>>(type) {

            override fun onSuccess(tripList: List<InvoiceTripBean>?) {
                if (tripList != null && !tripList.isEmpty()) {
                    mDataList.clear()
                    mDataList.addAll(tripList)
                    mAdapter?.selectAll(false)
                    showLoaded()
                } else {
                    // an empty list is reported as an error with code 201
                    val error = HttpError()
                    error.setCode(201)
                    handleError(error)
                }
            }

            override fun onError(error: HttpError?) {
                handleError(error)
            }
        }
    }

    /**
     * Only delegates to the superclass; the view references stay set on the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
