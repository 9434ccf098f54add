/*
 * Shows the details of one parking site and keeps them current while the fragment is attached.
 * initView reads the site from the arguments, decides from the operator settings whether the
 * space-count block is visible, then calls refreshPartInfo. refreshPartInfo fills the views,
 * reverse-geocodes a missing address, and switches the count line to a booking countdown when the
 * user's booked rail is this site. It also registers an OrderManager listener that keeps the
 * countdown or restores the normal label. initData wires the navigate button and a
 * DataAndMarkerManager listener that merges new site data into partSite and runs refreshPartInfo
 * again.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.utils.CommonUtils;
import com.android.applibrary.utils.DateUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.BookedRailInfo;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.navi.NaviManager;

public class FaciliesPartInfoFragment extends BaseFragment {

        private TextView distanceValue;
        private TextView partLocation;
        private TextView naviButton;
        private TextView stationName;
        private TextView partInfoNumber; // 剩余/总数

        private TextView bookedTimeLeft; // 订车剩余时间

        private PartSite partSite;
        private TextView limitedMarker; // 禁订标记

        /**
         * Container for the remaining/total space block; hidden entirely when the operator info
         * says not to show space numbers.
         */
        private RelativeLayout partSetInfoLayout;

        private TextView leftPartSetNumberLabel;
        private TextView label;

        @Override
        public View createContentView() {
                View view = View.inflate(getActivity(), R.layout.fragment_part_info_layout, null);
                view.requestFocus();
                return view;
        }

        @Override
        public void initView(View view) {
                // Requires a PartSite under "part_info" in the arguments; every later method
                // dereferences partSite.
                partSite = (PartSite) getArguments().getSerializable("part_info");
                partSetInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_part_set_info);
                distanceValue = (TextView) view.findViewById(R.id.tv_distance_value);
                partLocation = (TextView) view.findViewById(R.id.tv_part_location);
                stationName = (TextView) view.findViewById(R.id.tv_station_name);
                leftPartSetNumberLabel = (TextView) view.findViewById(R.id.tv_left_partset_number_lable);
                label = (TextView) view.findViewById(R.id.tv_lable);
                partInfoNumber = (TextView) view.findViewById(R.id.tv_part_info_number);
                bookedTimeLeft = (TextView) view.findViewById(R.id.tv_part_booked_time_left);
                limitedMarker = (TextView) view.findViewById(R.id.tv_limted_marker);
                naviButton = (TextView) view.findViewById(R.id.tv_part_set_navi);

                if (UserDataHelper.getInstance(getContext()).getOperatorInfo().showPartSetNubmer()) {
                        partSetInfoLayout.setVisibility(View.VISIBLE);
                } else {
                        partSetInfoLayout.setVisibility(View.GONE);
                }

                refreshPartInfo();
        }

        /**
         * Called from initView and again on each selected-site update, so everything here must be
         * idempotent: it overwrites every view and re-registers the countdown listener each time.
         */
        private void refreshPartInfo() {
                // Unlike the charge screen, value and unit are concatenated into a single view.
                distanceValue.setText(CommonUtils.getDistanceValue(partSite.getDistance()) + CommonUtils.getDistanceUnit(partSite.getDistance()));
                stationName.setText(partSite.getName());
                // The format string gets the surplus count first and the total second, matching
                // the remaining/total order noted on the field.
                partInfoNumber.setText(String.format(getResources().getString(R.string.part_info_number_str), partSite.getParkingSpaceSurplusNum(), partSite.getParkingSpaceNum()));

                if (TextUtils.isEmpty(partSite.getRailAddress())) {
                        resolveAddress(partSite);
                } else {
                        partLocation.setText(partSite.getRailAddress());
                }
                // The no-booking marker needs both the site's limit flag and the app-wide switch;
                // either one false hides it.
                if (partSite.isLimit() && AppConfig.isLimitMarkerEnabled()) {
                        limitedMarker.setVisibility(View.VISIBLE);
                } else {
                        limitedMarker.setVisibility(View.GONE);
                }


                // Only the enabled state of the label changes with isCanUse; the count itself is
                // still shown.
                if (!partSite.isCanUse()) {
                        leftPartSetNumberLabel.setEnabled(false);
                } else {
                        leftPartSetNumberLabel.setEnabled(true);
                }


                // Runs before the listener is registered, so the current booking state shows at
                // once instead of waiting for the next countdown tick.
                refreshBookedCountDown();

                // Stop events restore the normal label. Data changes re-check validity and either
                // refresh the countdown or restore the label.
                OrderManager.getInstance().setCountDownListener(new OrderManager.OnCountDownStatusChangeListener() {
                        @Override
                        public void stopBookedRailCountDown() {
                                showNormalLabel();
                        }

                        @Override
                        public void onBookedRailCountDownDataCharge(BookedRailInfo bookedRailInfo) {
                                if (OrderManager.getInstance().isBookedRailValid()) {
                                        refreshBookedCountDown();
                                } else {
                                        showNormalLabel();
                                }
                        }
                });
        }

        /**
         * Guarded by isAdded because getResources throws on a detached fragment, and the
         * OrderManager listener can fire after detach.
         */
        private void refreshBookedCountDown() {
                if (isAdded()) {
                        BookedRailInfo bookedRailInfo = OrderManager.getInstance().getBookedRail();
                        // Only a booking whose rail id equals this site's id switches the view.
                        // Otherwise the views are left as they are, so reverting is up to
                        // showNormalLabel.
                        if (bookedRailInfo != null && partSite.getId().equals(bookedRailInfo.getRailId())) {
                                label.setText(getResources().getString(R.string.booked_rail_left_time));
                                bookedTimeLeft.setVisibility(View.VISIBLE);
                                partInfoNumber.setVisibility(View.GONE);
                                // The remaining time is a numeric string parsed with
                                // Long.parseLong; a non-numeric value throws here.
                                bookedTimeLeft.setText(DateUtils.formatTime(Long.parseLong(OrderManager.getInstance().getBookedRail().getRemainingTime())));
                        }
                }
        }

        /**
         * Reverses refreshBookedCountDown, showing the count label and the remaining/total count
         * and hiding the countdown; it does nothing when the fragment is not attached.
         */
        public void showNormalLabel() {
                if (isAdded()) {
                        label.setText(getResources().getString(R.string.part_info_numer_lable_str));
                        partInfoNumber.setVisibility(View.VISIBLE);
                        bookedTimeLeft.setVisibility(View.GONE);
                }
        }

        @Override
        public void initData() {
                // Coordinates and address are read from partSite at click time, so values merged
                // in by updataInfo are the ones used; initView must already have bound naviButton.
                naviButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                String naviMsg = partSite.getRailAddress();
                                LatLng latLng = new LatLng(Double.parseDouble(partSite.getLatitude()), Double.parseDouble(partSite.getLongitude()));
                                NaviManager.getInstance().navigate(2, latLng, naviMsg);
                        }
                });
                DataAndMarkerManager.getInstance().setSelectedPartSetInfoListener(new DataAndMarkerManager.OnSelectedPartSetInfoChargeListener() {
                        @Override
                        public void onSelectedPartSetInfoCharged(PartSite partSite) {
                                // The parameter shadows the field, hence the qualified this; the
                                // held object is updated in place with the new data, and the views
                                // are then rebuilt from it.
                                FaciliesPartInfoFragment.this.partSite.updataInfo(partSite);
                                refreshPartInfo();
                        }
                });
        }


        /**
         * 功能：根据经纬度反查地址
         */
        private void resolveAddress(final PartSite partSite) {
                // Same reverse-geocode flow as the charge screen: string coordinates are parsed
                // first, and the answer arrives later on the listener.
                LocationAndMapManager.getInstance().reverseGeocode(new LatLonPoint(Double.parseDouble(partSite.getLatitude()), Double.parseDouble(partSite.getLongitude())), new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                if (regeocodeResult != null
                                        && regeocodeResult.getRegeocodeAddress() != null) {
                                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                        if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getProvince())) {
                                                // Cuts the province length off the front, then the
                                                // city length off what remains, e.g. "浙江省杭州市西湖区"
                                                // with province and city of 3 chars each becomes
                                                // "西湖区".
                                                formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress().substring(regeocodeResult.getRegeocodeAddress().getProvince().length());
                                        }
                                        if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
                                                formatAddress = formatAddress.substring(regeocodeResult.getRegeocodeAddress().getCity().length());
                                        }

                                        // Stores the trimmed address on the same PartSite, so
                                        // later refreshes show it without another lookup.
                                        partSite.setRailAddress(formatAddress);
                                        partLocation.setText(formatAddress);
                                }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                });
        }


}
