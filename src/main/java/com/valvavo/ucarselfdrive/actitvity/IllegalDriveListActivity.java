/*
 * Lists the current user's violations page by page in an XListView and opens the detail screen for
 * a tapped row. loadIllegalList asks for ten rows per page: page 1 replaces the adapter's data and
 * later pages append to it. Load-more increments currentPage first, and a failed later page rolls
 * it back. When a returned page holds an unhandled violation, the operator allows free deposit and
 * Zmxy is enabled, a warning text is fetched and shown as a list header.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.MyTextView;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.StringUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.IllegalDriveListAdapter;
import com.valvavo.ucarselfdrive.bean.IllegalDriveInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.ZmxyWarn;
import com.valvavo.ucarselfdrive.bean.request.IllegalDriveRequest;
import com.valvavo.ucarselfdrive.bean.response.IllegalDriveResponse;
import com.valvavo.ucarselfdrive.manager.MessageManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

/**
 * 违章信息列表
 */
public class IllegalDriveListActivity extends BaseActivity {
	private TextView titleView;
	private XListView listView;
	private IllegalDriveListAdapter adapter;
	private LinearLayout emptyLayout;
	/**
	 * Last page requested. It starts at 1 to match the first load, and onLoadMore pre-increments
	 * it before each request.
	 */
	private int currentPage = 1;
	private View warnHeaderView;
	private MyTextView warnTextView;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_illega_drive_list_layout;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.illega_drive_list_str);
		adapter = new IllegalDriveListAdapter(this);
		listView = (XListView) findViewById(R.id.xls_illega_drive_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_illega_layou);
		warnHeaderView = View.inflate(this, R.layout.zmxy_warn_description_layout, null);
		warnTextView = (MyTextView) warnHeaderView.findViewById(R.id.tv_zmxy_warn);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		// The first load runs here. The adapter is still empty, so the blocking progress is shown.
		loadIllegalList(1);
	}

	/**
	 * Adds the Zmxy warning header when both flags allow it and the fetched text is not empty.
	 */
	private void registerNetworkListeners() {
		if (UserDataHelper.getInstance(getApplication()).getOperatorInfo().isAllowedFreeDesposit()) {
			if (AppConfig.isZmxyEnabled()) {
				UserDataHelper.getInstance(this).loadZmxyWarn(new UserDataHelper.OnZmxyWarnDesListener() {
					@Override
					public void onZmxyWarnDesGetted(ZmxyWarn warn) {
						if (!StringUtils.isEmpty(warn.getZmxyIllegalWarn())) {
							// Removing before adding keeps a single header, because this runs
							// again for every page that holds an unhandled violation.
							listView.removeHeaderView(warnHeaderView);
							listView.addHeaderView(warnHeaderView);
							warnTextView.setText(warn.getZmxyIllegalWarn());
						}
					}
				});
			}
		}
	}

	private void loadIllegalList(final int page) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		IllegalDriveRequest request = new IllegalDriveRequest();
		request.setUserId(userInfo.getUserId());
		request.setPhone(userInfo.getPhone());
		request.setPageSize("10");
		request.setPage(String.valueOf(page));
		// Only a load into an empty list shows the blocking progress; load-more requests do not.
		if (adapter.getCount() == 0) {
			showProgress("");
		}
		NetworkManager.getInstance().requestForm(request, ApiUrls.ILLEGAL_DRIVE_LIST_URL, IllegalDriveResponse.class, new ResultCallBack<IllegalDriveResponse>() {
			@Override
			public void onDataReturn(IllegalDriveResponse data) {
				dismissProgress();
				listView.stopLoad();
				// Every response, successful or not, reports the fixed value 3 to the unread-count
				// listener when one is set.
				if (MessageManager.getInstance().getUnReadMessageCountListener() != null) {
					MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(3);
				}
				if (NetworkManager.getInstance().isSuccess(data)) {
					if (data.getData() != null && !data.getData().isEmpty()) {
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						if (hasUnhandledIllegal(data.getData())) {
							registerNetworkListeners();
						}
						// Page 1 replaces the rows and later pages append. The order matters
						// because the same callback serves both.
						if (page == 1) {
							adapter.setData(data.getData());
						} else {
							adapter.addData(data.getData());
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty page 1 swaps in the empty layout. An empty later page keeps the
						// existing rows and leaves currentPage advanced.
						if (page == 1) {
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				} else if (page > 1) {
					// Rolling back means the next load-more asks again for the page that failed.
					// For example, a failed page 3 sets currentPage to 2, and the next load-more
					// requests 3 again.
					currentPage = page - 1;
				}
			}

			@Override
			public void onError(VolleyError error, String errorMsg) {
				super.onError(error, errorMsg);
				// A network error rolls back in the same way as a rejected response.
				if (page > 1) {
					currentPage = page - 1;
				}
				listView.stopLoad();
			}
		});
	}

	@Override
	public void initData() {
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				IllegalDriveInfo info = (IllegalDriveInfo) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(IllegalDriveListActivity.this, IllegalDriveInfoActivity.class);
				// The key must match the one IllegalDriveInfoActivity reads with
				// getSerializableExtra.
				intent.putExtra("illega_info", info);
				startActivity(intent);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadIllegalList(++currentPage);
			}
		});
	}

	/**
	 * Returns true at the first unhandled entry, and false for null, empty or fully handled lists.
	 */
	private boolean hasUnhandledIllegal(ArrayList<IllegalDriveInfo> illegalDriveInfos) {
		if (illegalDriveInfos == null || illegalDriveInfos.isEmpty()) {
			return false;
		}
		for (IllegalDriveInfo info : illegalDriveInfos) {
			if (!info.hasHandle()) {
				return true;
			}
		}
		return false;
	}
}
