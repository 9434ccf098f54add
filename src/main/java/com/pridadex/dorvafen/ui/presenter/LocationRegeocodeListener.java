package com.pridadex.dorvafen.ui.presenter;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * The newer home's first location when it came without its district: the reverse geocode gives the city and its
 * code, and the location is then handed to NewMainPresenter as if it had carried them.
 */
class LocationRegeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final NewMainPresenter presenter;
    private final AMapLocation location;

    LocationRegeocodeListener(NewMainPresenter presenter, AMapLocation location) {
        this.presenter = presenter;
        this.location = location;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        if (code != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        location.setAdCode(address.getAdCode());
        location.setCity(address.getCity());
        presenter.currentLocation = location;
        NewMainPresenter.receiveLocation(presenter, location);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
    }
}
