package com.pridadex.dorvafen.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the home's markers on the map: stations (their object is the station), cities, business areas,
 * the start of a trip, the navigation target and a searched place. A marker's title is what it names,
 * a station's snippet its number of cars.
 */
public class CarMarkerBuilder {
    public static final String GUIDE_TAG = "guide_tag";
    private final AMap aMap;

    public CarMarkerBuilder(AMap aMap) {
        this.aMap = aMap;
    }

    private Marker add(LatLng position, int icon, String title, String snippet, Object object, float zIndex) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(icon)).title(title).snippet(snippet).zIndex(zIndex));
        if (marker != null) {
            marker.setObject(object);
        }
        return marker;
    }

    private static LatLng positionOf(Station.StationDetail station) {
        return new LatLng(station.getLatitude(), station.getLongitude());
    }

    /** a station of the short-rent map; the chosen pick-up and return stations get the selected icon */
    public Marker addStationMarker(Context context, Station.StationDetail station, long pickupStationId, long returnStationId) {
        boolean selected = station.getStationId() == pickupStationId || station.getStationId() == returnStationId;
        return add(positionOf(station), selected ? R.drawable.marker_station_selected : R.drawable.marker_station,
                station.getName(), String.valueOf(station.getCarNum()), station, selected ? 2 : 1);
    }

    public List<Marker> addStationMarkers(Context context, List<Station.StationDetail> stations, long pickupStationId, long returnStationId) {
        List<Marker> markers = new ArrayList<>();
        if (stations == null) return markers;
        for (Station.StationDetail station : stations) {
            Marker marker = addStationMarker(context, station, pickupStationId, returnStationId);
            if (marker != null) markers.add(marker);
        }
        return markers;
    }

    /** a station with the plain icon (no chosen pick-up or return station) */
    public Marker addStationMarker(Context context, Station.StationDetail station) {
        return addStationMarker(context, station, -1, -1);
    }

    /** the stations of the using-car maps; those of the selected and the return station's markers get the selected icon */
    public List<Marker> addStationMarkers(Context context, List<Station.StationDetail> stations, Marker selectedMarker, Marker returnStationMarker) {
        return addStationMarkers(context, stations, stationIdOf(selectedMarker), stationIdOf(returnStationMarker));
    }

    private static long stationIdOf(Marker marker) {
        if (marker != null && marker.getObject() instanceof Station.StationDetail) {
            return ((Station.StationDetail) marker.getObject()).getStationId();
        }
        return -1;
    }

    /**
     * the booked return station of a running order (its object is that station); it gets the selected icon while the
     * selected station is that one
     */
    public Marker addReturnStationMarker(Context context, Station.StationDetail station, Station.StationDetail selectedStation) {
        boolean selected = selectedStation != null && selectedStation.getStationId() == station.getStationId();
        return add(gpsPositionOf(station), selected ? R.drawable.marker_return_station_selected : R.drawable.marker_return_station,
                station.getName(), String.valueOf(station.getCarNum()), station, selected ? 3 : 2);
    }

    /** a time-share station with its cars */
    public Marker addRailMarker(Context context, Station.StationDetail station, int zIndex) {
        return add(positionOf(station), R.drawable.marker_rail, station.getName(), String.valueOf(station.getCarNum()), station, zIndex);
    }

    /**
     * the time-share stations of the visible area; the one the focused marker shows keeps the selected icon
     */
    public List<Marker> addRailMarkers(Context context, List<Station.StationDetail> stations, Marker focusedMarker, int zIndex) {
        List<Marker> markers = new ArrayList<>();
        if (stations == null) return markers;
        long focusedId = -1;
        if (focusedMarker != null && focusedMarker.getObject() instanceof Station.StationDetail) {
            focusedId = ((Station.StationDetail) focusedMarker.getObject()).getStationId();
        }
        for (Station.StationDetail station : stations) {
            Marker marker = station.getStationId() == focusedId
                    ? add(positionOf(station), R.drawable.marker_station_selected, station.getName(), String.valueOf(station.getCarNum()), station, zIndex + 1)
                    : addRailMarker(context, station, zIndex);
            if (marker != null) markers.add(marker);
        }
        return markers;
    }

    /** where the trip started */
    public Marker addStartMarker(Context context, Station.StationDetail station) {
        return add(gpsPositionOf(station), R.drawable.marker_start, station.getName(), null, station, 3);
    }

    /** the station's GPS string ("lng,lat") where it has one, else its coordinates */
    private static LatLng gpsPositionOf(Station.StationDetail station) {
        LatLng position = latLngOf(station.getRailGps());
        return position != null ? position : positionOf(station);
    }

    /** a GPS string of the server ("lng,lat"), or null when it can't be read */
    private static LatLng latLngOf(String gps) {
        if (gps != null && gps.contains(",")) {
            String[] lngLat = gps.split(",");
            try {
                return new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim()));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            }
        }
        return null;
    }

    /** a station given only by its GPS string ("lng,lat"); null when the string can't be read */
    public Marker addRailMarker(Context context, String railGps) {
        LatLng position = latLngOf(railGps);
        return position == null ? null : add(position, R.drawable.marker_rail, null, null, null, 2);
    }

    /** the car given by its GPS string ("lng,lat"); null when the string can't be read */
    public Marker addCarMarker(Context context, String carGps) {
        LatLng position = latLngOf(carGps);
        return position == null ? null : add(position, R.drawable.marker_car, null, null, null, 3);
    }

    public Marker addGuideMarker(Context context, Station.StationDetail station, LatLng from) {
        return addGuideMarker(context, station, from, false);
    }

    /**
     * the navigation target over a station: its object is a copy of the station tagged {@link #GUIDE_TAG};
     * with showInfo its info window opens at once
     */
    public Marker addGuideMarker(Context context, Station.StationDetail station, LatLng from, boolean showInfo) {
        Gson gson = new Gson();
        Station.StationDetail target = gson.fromJson(gson.toJson(station), Station.StationDetail.class);
        target.setTag(GUIDE_TAG);
        Marker marker = add(positionOf(station), R.drawable.marker_guide, station.getName(), station.getRailAddress(), target, 4);
        if (marker != null && showInfo) {
            marker.showInfoWindow();
        }
        return marker;
    }

    public Marker addCityMarker(Context context, CityBean city) {
        return add(new LatLng(city.getLatitude(), city.getLongitude()), R.drawable.marker_city, city.getName(), null, city, 1);
    }

    public List<Marker> addCityMarkers(Context context, List<CityBean> cities) {
        List<Marker> markers = new ArrayList<>();
        if (cities == null) return markers;
        for (CityBean city : cities) {
            Marker marker = addCityMarker(context, city);
            if (marker != null) markers.add(marker);
        }
        return markers;
    }

    public List<Marker> addBusinessAreaMarkers(Context context, List<BusinessArea.SysbusinessAreaDetail> areas) {
        List<Marker> markers = new ArrayList<>();
        if (areas == null) return markers;
        for (BusinessArea.SysbusinessAreaDetail area : areas) {
            Marker marker = add(new LatLng(area.getLatitude(), area.getLongitude()), R.drawable.marker_business_area, null, null, area, 1);
            if (marker != null) markers.add(marker);
        }
        return markers;
    }

    /** a place found by the search */
    public Marker addPoiMarker(Context context, PoiItem item) {
        return add(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()),
                R.drawable.marker_poi, item.getTitle(), item.getSnippet(), item, 2);
    }

    /** the two ends of a trip's route: where it started and where it ended */
    public List<Marker> addMarkers(Context context, LatLng start, LatLng end) {
        List<Marker> markers = new ArrayList<>();
        Marker first = add(start, R.drawable.marker_start, null, null, null, 3);
        if (first != null) markers.add(first);
        Marker last = add(end, R.drawable.marker_end, null, null, null, 3);
        if (last != null) markers.add(last);
        return markers;
    }

    /** the car of the running order, where the server last located it; its object is that location */
    public Marker addCarMarker(Context context, CarLocation car) {
        if (car == null) {
            return null;
        }
        return add(new LatLng(car.getLat(), car.getLng()), R.drawable.marker_car, null, null, car, 3);
    }
}
