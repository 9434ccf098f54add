/*
 * Builds AMap info-window adapters for map markers: a return-fee prompt, distance-and-navigate
 * bubbles for a station, an order's end point or a car, and a short-rent station card. Each
 * adapter is an inner class that stores its data when built and uses the factory's shared Context
 * to inflate a fresh layout each time the map asks for a window. The navigation variants compute a
 * straight-line distance to the user's location once, in their constructors, and render it through
 * formatDistance. Click handlers open ReturnMapDialog or ParkDetailActivity, and the dialog paths
 * cast the Context to BaseActivity.
 */
package com.pridadex.dorvafen.map;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;

import java.text.DecimalFormat;

public class InfoWindowFactory {
    /**
     * Shared by every inner adapter for inflating layouts and launching screens; the navigation
     * clicks cast it to BaseActivity, so any other Context type fails with ClassCastException when
     * they are tapped.
     */
    private Context context;

    public InfoWindowFactory(Context context) {
        this.context = context;
    }

    public ReturnFeeWindow newReturnFeeWindow(Station.StationDetail station) {
        return new ReturnFeeWindow(station);
    }

    public StationNavWindow newStationNavWindow(Station.StationDetail station, int position, AMapLocation location) {
        return new StationNavWindow(station, position, location);
    }

    public WalkNavWindow newWalkNavWindow(Order order, AMapLocation location) {
        return new WalkNavWindow(order, location);
    }

    public CarNavWindow newCarNavWindow(CarLocation car, AMapLocation location) {
        return new CarNavWindow(car, location);
    }

    public ShortRentWindow newShortRentWindow(Station.StationDetail station) {
        return new ShortRentWindow(station);
    }

    /**
     * Takes a distance in metres and picks one of three formats by range. Callers append "/导航" to
     * the result.
     */
    private String formatDistance(float distance) {
        String text = "";
        // Under 1 km the int cast truncates rather than rounds, so 850.7 becomes "850米".
        if (distance < 1000) {
            text = (int) distance + "米";
        } else if (distance < 10000) {
            // From 1 km up to 10 km, one decimal place is kept, so 2340 gives "2.3".
            // CommonUtils.trimZeroSuffix is then applied to that text, for example "2.0" at 2000.
            text = new DecimalFormat("0.0").format((distance / 1000));
            text = CommonUtils.trimZeroSuffix(text) + "公里";
        } else {
            // At 10 km and above, whole kilometres are shown, truncated, so 12345 becomes "12公里".
            text = (int) (distance / 1000) + "公里";
        }
        return text;
    }

    /**
     * Shows the station's prompt text. Both adapter methods return the same kind of view. Under
     * the InfoWindowAdapter contract, a non-null getInfoWindow result supplies the whole window,
     * so getInfoContents is normally not reached.
     */
    public class ReturnFeeWindow implements AMap.InfoWindowAdapter {
        private Station.StationDetail station;

        public ReturnFeeWindow(Station.StationDetail station) {
            this.station = station;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createInfoView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoView(marker);
        }

        /**
         * A new view is inflated on every call and the marker argument is ignored, so each window
         * reflects the station's prompt at the moment it is shown.
         */
        private View createInfoView(Marker marker) {
            View infoWindow = View.inflate(context, R.layout.info_window_return_car_fee, null);

            TextView textView = (TextView) infoWindow.findViewById(R.id.text_fee);
            textView.setText(station.getPromptInfo());

            return infoWindow;
        }
    }

    public class StationNavWindow implements AMap.InfoWindowAdapter {
        private Station.StationDetail station;
        private float distance = 0;
        /**
         * Forwarded unchanged to ReturnMapDialog when the navigate area is tapped.
         */
        int position;

        public StationNavWindow(Station.StationDetail station, int position, AMapLocation location) {
            // The distance is fixed here, in metres, so later location updates do not change the
            // label unless a new window object is built. Both station and location are read here
            // and must be non-null.
            distance = AMapUtils.calculateLineDistance(new LatLng(station.getLatitude(), station.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
            this.station = station;
            this.position = position;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createInfoView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoView(marker);
        }

        private View createInfoView(Marker marker) {
            View rl_help = View.inflate(context, R.layout.info_window_walk_nav, null);
            TextView text_view = (TextView) rl_help.findViewById(R.id.text_view);
            text_view.setText(formatDistance(distance) + "/导航");
            // Without a station the navigate area gets no listener and tapping it does nothing.
            if (station != null)
                rl_help.findViewById(R.id.nav_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the stored position, the station's coordinates and its rail
                        // address to the dialog.
                        ReturnMapDialog dialog = new ReturnMapDialog((BaseActivity) context, position, new LatLng(station.getLatitude(), station.getLongitude()), station.getRailAddress());
                        dialog.show();
                    }
                });
            // Scales from zero to full size, pivoting on the horizontal centre and the bottom
            // edge, so the bubble grows upward from the marker over 130 ms. It replays each time
            // the view is rebuilt.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            scaleAnimation.setDuration(130);
            rl_help.startAnimation(scaleAnimation);
            return rl_help;
        }
    }

    public class WalkNavWindow implements AMap.InfoWindowAdapter {
        private Order order;
        private float distance = 0;

        public WalkNavWindow(Order order, AMapLocation location) {
            // End GPS is read as "longitude,latitude", longitude first.
            String[] latlngs = order.getEndGps().split(",");
            double lat = 0;
            double lng = 0;
            // If parsing fails, each coordinate not yet assigned stays 0. For example, a missing
            // second part keeps the parsed longitude with latitude 0, and the distance is measured
            // to that point.
            try {
                lng = Double.parseDouble(latlngs[0]);
                lat = Double.parseDouble(latlngs[1]);
            } catch (Exception e) {
            }
            distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(location.getLatitude(), location.getLongitude()));
            this.order = order;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createInfoView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoView(marker);
        }

        private View createInfoView(Marker marker) {
            View rl_help = View.inflate(context, R.layout.info_window_walk_nav, null);
            TextView text_view = (TextView) rl_help.findViewById(R.id.text_view);
            text_view.setText(formatDistance(distance) + "/导航");
            if (order != null)
                rl_help.findViewById(R.id.nav_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The coordinates are parsed again from the order at click time, with the
                        // same zero fallback, rather than reused from the constructor.
                        double lat = 0;
                        double lng = 0;
                        try {
                            String[] latlngs = order.getEndGps().split(",");
                            lng = Double.parseDouble(latlngs[0]);
                            lat = Double.parseDouble(latlngs[1]);
                        } catch (Exception e) {
                        }
                        // Uses a fixed position value of 2 and an empty address, unlike the
                        // station window, which passes its own values.
                        ReturnMapDialog dialog = new ReturnMapDialog((BaseActivity) context, 2, new LatLng(lat, lng), "");
                        dialog.show();
                    }
                });
            return rl_help;
        }
    }

    public class CarNavWindow implements AMap.InfoWindowAdapter {
        private CarLocation carLocation;
        private float distance = 0;

        public CarNavWindow(CarLocation carLocation, AMapLocation location) {
            this.carLocation = carLocation;
            // The car's stored lat/lng are used directly, with no string parsing. Both carLocation
            // and location must be non-null here.
            distance = AMapUtils.calculateLineDistance(new LatLng(carLocation.getLat(), carLocation.getLng()), new LatLng(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createInfoView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoView(marker);
        }

        private View createInfoView(Marker marker) {
            View rl_help = View.inflate(context, R.layout.info_window_walk_nav, null);
            TextView text_view = (TextView) rl_help.findViewById(R.id.text_view);
            text_view.setText(formatDistance(distance) + "/导航");
            // As with the other navigation windows, no listener is attached when the car is
            // missing.
            if (carLocation != null)
                rl_help.findViewById(R.id.nav_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigates to the car's coordinates with the same fixed position value 2
                        // and an empty address as the order window.
                        ReturnMapDialog dialog = new ReturnMapDialog((BaseActivity) context, 2, new LatLng(carLocation.getLat(), carLocation.getLng()), "");
                        dialog.show();
                    }
                });
            return rl_help;
        }
    }

    public class ShortRentWindow implements AMap.InfoWindowAdapter {
        private Station.StationDetail station;

        public ShortRentWindow(Station.StationDetail station) {
            this.station = station;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createInfoView(marker);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return createInfoView(marker);
        }

        /**
         * Builds a card with the station image, name and rail address. The station_address view
         * receives the rail address through the car_count variable.
         */
        private View createInfoView(Marker marker) {
            View info_window_short_rent_marker = View.inflate(context,
                    R.layout.info_window_short_rent_marker, null);
            ImageView header_img = (ImageView) info_window_short_rent_marker
                    .findViewById(R.id.icon_img);
            TextView station_name = (TextView) info_window_short_rent_marker
                    .findViewById(R.id.station_name);
            TextView car_count = (TextView) info_window_short_rent_marker
                    .findViewById(R.id.station_address);
            // The station image URL and the icon_head_hint drawable are both handed to the shared
            // ImageLoader for the header view.
            ImageLoader.getInstance().displayImage(station.getImg(), R.drawable.icon_head_hint,
                    header_img);
            station_name.setText(station.getName());
            car_count.setText(station.getRailAddress());
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            scaleAnimation.setDuration(130);
            info_window_short_rent_marker.startAnimation(scaleAnimation);
            // Only the view with id click opens the detail screen; the rest of the card has no
            // listener here.
            info_window_short_rent_marker.findViewById(R.id.click)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到租车点详情页
                            if (null == station) {
                                return;
                            }
                            // The detail screen receives the result of station.CopyNewObj2()
                            // rather than the station reference held by this window.
                            ParkDetailActivity.start(context, station.CopyNewObj2());
                        }
                    });
            return info_window_short_rent_marker;
        }
    }
}
