package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request;

/**
 * The last known position sent with a native ad request; empty without a location permission.
 */
public class Location {
    private Double lat;
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
