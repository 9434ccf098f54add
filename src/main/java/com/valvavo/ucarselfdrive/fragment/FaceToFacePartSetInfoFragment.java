/*
 * Shows a face-to-face meeting point from the PartSetMeet passed in the "part_info" argument, with
 * its name, address and meeting phone. The navigation button asks NaviManager to route to the
 * point's coordinates, labelled with its address. Tapping the phone dials the meeting number.
 * initView fills the partSet field and finds the views that initData's click listeners then use,
 * so it has to run first.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.navi.NaviManager;

public class FaceToFacePartSetInfoFragment extends BaseFragment {
	private TextView stationNameText;
	private TextView addressText;
	private TextView phoneText;
	private TextView naviButton;
	private PartSetMeet partSet;

	@Override
	public View createContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_face_to_face_layout,
				(ViewGroup) getActivity().findViewById(R.id.rl_function_view_contain), false);
	}

	@Override
	public void initView(View v) {
		// A PartSetMeet must be supplied under "part_info", because its getters are called below
		// with no null check.
		partSet = (PartSetMeet) getArguments().getSerializable("part_info");
		
		stationNameText = (TextView) v.findViewById(R.id.tv_station_name);
		addressText = (TextView) v.findViewById(R.id.tv_address);
		phoneText = (TextView) v.findViewById(R.id.tv_phone);
		naviButton = (TextView) v.findViewById(R.id.tv_navi);
		
		stationNameText.setText(partSet.getName());
		addressText.setText(partSet.getRailAddress());
		// The phone is shown even if it is empty; the click listener checks for an empty number
		// before dialing.
		phoneText.setText(partSet.getMeetPhone());
	}

	@Override
	public void initData() {
		naviButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation starts only when coordinates exist; a missing latlng makes the tap do
				// nothing.
				if (partSet != null && partSet.getLatlng()!=null) {
					NaviManager.getInstance().navigate(1, partSet.getLatlng(), partSet.getRailAddress());
				}
			}
		});
		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (partSet != null && !StringUtils.isEmpty(partSet.getMeetPhone())) {
					UserDataHelper.getInstance(getActivity()).callPhone(getActivity(),partSet.getMeetPhone());
				}
			}
		});
	}

}
