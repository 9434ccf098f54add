/*
 * Shows a security center screen: a server-fed list of notices plus rows for emergency contact,
 * notification settings, customer-service chat and a 110 police call. start lets only logged-in
 * users in and sends others to LoginActivity. initView wires the views, starts the notice request
 * and sets the contact and notification status labels once from the current user and system state.
 * onClick sends each row to its handler, and the call row opens a confirmation dialog first, which
 * dials only on confirm.
 */
package com.pridadex.dorvafen.ui.more

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.bean.MemberAnnounceBean
import com.pridadex.dorvafen.common.PermissionChecker
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.contact.ContactActivity
import com.pridadex.dorvafen.ui.login.LoginActivity
import com.pridadex.dorvafen.ui.web.CommonWebActivity
import com.pridadex.dorvafen.utils.NotificationUtil
import com.m7.imkfsdk.KfStartHelper
import kotlinx.android.synthetic.main.activity_security_center.*

/**
 * @Description: 安全中心
 */
class SecurityCenterActivity : BaseActivity(), View.OnClickListener{
    // Created with the activity, so the request callback in getSecurityCenter always has an
    // adapter to fill.
    private var mAdapter = ListAdapter()

    companion object {
        // Checks the login state before launching, so the screen itself can assume a logged-in
        // user. A null context silently launches nothing.
        fun start(context: Context?) {
            if (!UserManager.getInstance().isLogin) {
                val intent = Intent(context, LoginActivity::class.java)
                context?.startActivity(intent)
                return
            }
            val intent = Intent(context, SecurityCenterActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun setBaseContentView() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_security_center)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        // A one-column grid, which lays the notices out as a plain vertical list.
        mRecyclerView.layoutManager = GridLayoutManager(context, 1)
        mAdapter.bindToRecyclerView(mRecyclerView)
        iv_back.setOnClickListener(this)
        ll_jjlxr.setOnClickListener(this)
        ll_xxtz.setOnClickListener(this)
        ll_kf.setOnClickListener(this)
        ll_bj.setOnClickListener(this)
        getSecurityCenter()
        mAdapter.run {
            // Each notice opens its detailUrl in CommonWebActivity. The cast assumes the adapter
            // holds only MemberAnnounceBean items.
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as MemberAnnounceBean
                CommonWebActivity.start(context, bean.detailUrl)
            }
        }
        val userManager = UserManager.getInstance()
        val currentUser = userManager.user
        // The label is changed only when both the user and contactPhone are non-null. An empty
        // phone shows "去设置" in orange, any other value "已设置" in green. Otherwise the layout's
        // default text stays.
        if (currentUser != null) {
            val contactsNull = currentUser.contactPhone
            if (contactsNull != null) {
                if (TextUtils.isEmpty(contactsNull)) {
                    tv_jjlxr!!.text = "去设置"
                    img_jjlxr.setBackgroundResource(R.drawable.shape_orange_corner_2_8)
                } else {
                    tv_jjlxr!!.text = "已设置"
                    img_jjlxr.setBackgroundResource(R.drawable.shape_green_corner_2_8)
                }
            }
        }
        // Below KitKat the notification label is left as the layout sets it. These labels are set
        // only here in initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4系统判断
            if (NotificationUtil.isNotificationEnabled(context)) {
                tv_xxtz!!.text = "已开启"
                img_xxtz.setBackgroundResource(R.drawable.shape_green_corner_2_8)
            } else {
                tv_xxtz!!.text = "去开启"
                img_xxtz.setBackgroundResource(R.drawable.shape_orange_corner_2_8)
            }
        }
    }

    override fun login(desc: String?) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    // Loads the notices into the adapter. A null list leaves whatever the adapter already shows.
    private fun getSecurityCenter() {
        HttpApi().getSecurityCenter(context, object : JsonCallback<List<MemberAnnounceBean>>(object : TypeToken<List<MemberAnnounceBean>>() {}.type) {
            override fun onSuccess(list: List<MemberAnnounceBean>?) {
                if (list != null) {
                    mAdapter.setNewData(list)
                }
            }
        })
    }

    // Binds only each notice's title; the detail URL is used by the item click handler in
    // initView.
    inner class ListAdapter : BaseQuickAdapter<MemberAnnounceBean, BaseViewHolder>(R.layout.item_security_center) {
        override fun convert(helper: BaseViewHolder, item: MemberAnnounceBean) {
            helper.setText(R.id.tv_title, item.title)
        }

    }

    // Matches the clicked view by reference against the synthetic view properties. Any other view
    // is ignored.
    override fun onClick(view: View?) {
        if (view === iv_back){
            finish()
        } else if (view === ll_kf){
            showServiceSdk()
        } else if (view === ll_bj){
            call110()
        } else if (view === ll_jjlxr){
            openActivity(ContactActivity::class.java)
        } else if (view === ll_xxtz){
            NotificationUtil.openNotificationSetting(context)
        }
    }
    // Opens the customer-service chat with the user's phone and id as the contact and uid. With no
    // current user it shows a re-login toast instead.
    private fun showServiceSdk() {
        val kefu = KfStartHelper(context)
        val userManager = UserManager.getInstance()
        if (userManager.user == null) {
            showToast("请重新登录")
            return
        }
        val user = userManager.user
        var contacts = user.phone
        var uid = "" + user.id
        kefu.initSdkChat("YOUR_KF_ACCESS_ID", contacts, uid)
    }

    // On Android 6.0 and above, when the checker reports no permission, no dialog is shown.
    // Otherwise the dialog closes on back but not on an outside touch. Only its positive button
    // dials.
    @SuppressLint("UseCheckPermission")
    private fun call110() {
        // 6.0及以上未获拨号权限时不弹出拨号框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker(context).checkPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionChecker(context).checkPermission()
            }
            return
        }
        NewAlertDialog(context).build().setTitle("110报警").setMessage("确认拨打110报警").setNegativeButton("取消", { }).setPositiveButton("呼叫110", { callPhone("110") }, true).setCancelable(true).setCanceledOnTouchOutside(false).show()
    }

    // ACTION_CALL places the call directly, without the dialer's confirmation, so it needs the
    // call permission.
    @SuppressLint("MissingPermission")
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        context.startActivity(intent)
    }
}
