/*
 * Shows a chosen station from the NodeBean passed in the "part_info" argument, with its name, its
 * address and a service phone number read from shared preferences. Tapping confirm hands that node
 * to the part-set listener held by AppManager and closes the host activity. Tapping the phone
 * number dials it. initView must run before initData, because the click listeners are attached to
 * views that initView looks up.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.AppManager;

public class ChoosedPartSetInfoFragment extends BaseFragment {

	private TextView stationNameText;
	private TextView addressText;
	private TextView phoneText;
	private TextView confirmButton;
	private NodeBean partInfo;

	@Override
	public View createContentView() {
		// The container is passed only as the layout parent with attachToRoot false, so the
		// inflated view is returned and not added to that container here.
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_choosed_partset_layout,
				(ViewGroup) getActivity().findViewById(R.id.rl_function_view_contain), false);
	}

	@Override
	public void initView(View v) {
		// A NodeBean must be supplied under "part_info", since its getters are called right below
		// with no null check.
		partInfo = (NodeBean) getArguments().getSerializable("part_info");
		stationNameText = (TextView) v.findViewById(R.id.tv_station_name);
		addressText = (TextView) v.findViewById(R.id.tv_address);
		phoneText = (TextView) v.findViewById(R.id.tv_phone);
		confirmButton = (TextView) v.findViewById(R.id.tv_sure);
		stationNameText.setText(partInfo.getP3_2());
		addressText.setText(partInfo.getPartAddress());
		String phone = SharedPrefUtils.getString(getActivity(), "service_phone");
		// When no service phone is stored, the phone view keeps whatever text the layout gives it.
		if(!StringUtils.isEmpty(phone)){
			phoneText.setText(phone);
		}
	}

	@Override
	public void initData() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the node and the listener must exist; otherwise the tap does nothing and
				// the activity stays open.
				if (partInfo != null && AppManager.getInstance().getPartSetListener() != null) {
					AppManager.getInstance().getPartSetListener().onPartsetChoosed(partInfo);
					getActivity().finish();
				}
			}
		});

		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read again at click time, so a value saved after initView ran is
				// the one that gets dialed.
				String phone = SharedPrefUtils.getString(getActivity(), "service_phone");
				if(!StringUtils.isEmpty(phone)){
					UserDataHelper.getInstance(getActivity()).callPhone(getActivity(), phone);
				}
			}
		});
	}
}
