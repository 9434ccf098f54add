/*
 * Shows the details of one charging site, which arrives as a Serializable in the fragment
 * arguments. initView binds the text views, reads the site and calls showChargeInfo to fill them.
 * The distance is split into a number and a unit, and the slow and fast counts, station name and
 * platform are copied straight from the site. When the site has no address, its latitude and
 * longitude are reverse-geocoded asynchronously. The trimmed result is shown and stored back on
 * the site object.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.utils.CommonUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ChargeSite;

/**
 * Must be created with an arguments bundle holding a ChargeSite under "charge_info"; without it,
 * initView or showChargeInfo fails on a null reference.
 */
public class FaciliesChargeInfoFragment extends BaseFragment {

        private TextView distanceValue;
        private TextView distanceUnit;
        private TextView acChargeNumber;
        private TextView dcChargeNumber;
        private TextView chargeLocation;
        private TextView stationName;
        private TextView chargePlatform;

        /**
         * This is the same object read from the arguments, and the geocode callback writes the
         * resolved address into it, so a later showChargeInfo on it skips the lookup.
         */
        private ChargeSite chargeSite;

        @Override
        public View createContentView() {
                View view = View.inflate(getActivity(), R.layout.fragment_charge_info_layout, null);
                view.requestFocus();
                return view;
        }

        @Override
        public void initView(View view) {
                chargeSite = (ChargeSite) getArguments().getSerializable("charge_info");
                distanceValue = (TextView) view.findViewById(R.id.tv_distance_value);
                distanceUnit = (TextView) view.findViewById(R.id.tv_distance_value_unit);
                acChargeNumber = (TextView) view.findViewById(R.id.tv_ac_charge_number);
                dcChargeNumber = (TextView) view.findViewById(R.id.tv_dc_charge_number);
                chargeLocation = (TextView) view.findViewById(R.id.tv_charge_location);
                stationName = (TextView) view.findViewById(R.id.tv_station_name);
                chargePlatform = (TextView) view.findViewById(R.id.tv_charge_platform);

                View measureView = View.inflate(getActivity(), R.layout.facilies_charge_info_layout, null);
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Must run after every findViewById above, because showChargeInfo writes into all
                // of these fields.
                showChargeInfo();
        }

        private void showChargeInfo(){
                // Both views derive from the same raw distance: CommonUtils formats the numeric
                // part here and the unit on the next line.
                distanceValue.setText(CommonUtils.getDistanceValue(chargeSite.getDistance()));
                distanceUnit.setText(CommonUtils.getDistanceUnit(chargeSite.getDistance()));
                acChargeNumber.setText(chargeSite.getSlowNum());
                dcChargeNumber.setText(chargeSite.getFastNum());
                stationName.setText(chargeSite.getStationName());
                chargePlatform.setText(chargeSite.getChargPlatform());
                // An empty or null address triggers an asynchronous lookup; until it answers,
                // chargeLocation keeps its layout text.
                if (TextUtils.isEmpty(chargeSite.getAddress())) {
                        resolveAddress(chargeSite);
                } else {
                        chargeLocation.setText(chargeSite.getAddress());
                }
        }

        @Override
        public void initData() {

        }


        /**
         * 功能：根据经纬度反查地址
         */
        private void resolveAddress(final ChargeSite chargeSite) {
                // Latitude and longitude are stored as strings, so Double.parseDouble runs before
                // the request and throws on a null or non-numeric value; the listener is called
                // later with the result.
                LocationAndMapManager.getInstance().reverseGeocode(new LatLonPoint(Double.parseDouble(chargeSite.getLatitude()), Double.parseDouble(chargeSite.getLongitude())), new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // On a null result or address nothing is written, so the view
                                // stays unchanged and the site stays without an address.
                                if (regeocodeResult != null
                                        && regeocodeResult.getRegeocodeAddress() != null) {
                                        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                        // Strips the province prefix and then the city prefix by
                                        // length, e.g. province "浙江省" (3 chars) and city "杭州市" (3
                                        // chars) turn "浙江省杭州市西湖区某路" into "西湖区某路". Each step only
                                        // cuts by length and does not compare the text.
                                        if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getProvince())) {
                                                formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress().substring(regeocodeResult.getRegeocodeAddress().getProvince().length());
                                        }
                                        if (!TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
                                                formatAddress = formatAddress.substring(regeocodeResult.getRegeocodeAddress().getCity().length());
                                        }

                                        // Caching the address on the site means this lookup is not
                                        // repeated for the same object.
                                        chargeSite.setAddress(formatAddress);
                                        chargeLocation.setText(formatAddress);
                                }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                });
        }


}
