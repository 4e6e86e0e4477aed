/*
 * Mutable bean carrying everything sent in one native ad request: device, location, tracking flag,
 * locale and language, keyword and page-context maps, placements, site attributes and view
 * container. Each field has a plain getter and setter with no checks or copying, so the maps and
 * list stay shared with whoever set them. Every field except networkStatus starts null, and
 * networkStatus, a primitive int, starts at 0.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request;

import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Placement;
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes;
import com.squareup.moshi.JsonClass;

import java.util.List;
import java.util.Map;

/**
 * Body of a native ad request; NativeAdRequestJsonAdapter reads and writes it.
 */
@JsonClass(generateAdapter = true)
public class NativeAdRequest {
    /**
     * A boxed Boolean, so it can stay null, which is distinct from false.
     */
    private Boolean adTrackingEnabled;
    private DeviceInfo deviceInfo;
    private String idfa;
    /**
     * Keys and values are both strings; the map is stored as given.
     */
    private Map<String, String> keywords;
    private String locale;
    private Location location;
    /**
     * A primitive int, so a request whose status was never set carries 0, which cannot be told
     * apart from an explicit 0.
     */
    private int networkStatus;
    /**
     * Values are typed Object, so how each one is written depends on the type it has at run time.
     */
    private Map<String, Object> pageContext;
    /**
     * The list is stored by reference; changing it after setPlacements changes the request.
     */
    private List<Placement> placements;
    private String preferredLanguage;
    private SiteAttributes siteAttributes;
    private ViewContainer viewContainer;

    public Boolean getAdTrackingEnabled() {
        return adTrackingEnabled;
    }

    public void setAdTrackingEnabled(Boolean adTrackingEnabled) {
        this.adTrackingEnabled = adTrackingEnabled;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public Map<String, String> getKeywords() {
        return keywords;
    }

    public void setKeywords(Map<String, String> keywords) {
        this.keywords = keywords;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public Map<String, Object> getPageContext() {
        return pageContext;
    }

    public void setPageContext(Map<String, Object> pageContext) {
        this.pageContext = pageContext;
    }

    public List<Placement> getPlacements() {
        return placements;
    }

    public void setPlacements(List<Placement> placements) {
        this.placements = placements;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public SiteAttributes getSiteAttributes() {
        return siteAttributes;
    }

    public void setSiteAttributes(SiteAttributes siteAttributes) {
        this.siteAttributes = siteAttributes;
    }

    public ViewContainer getViewContainer() {
        return viewContainer;
    }

    public void setViewContainer(ViewContainer viewContainer) {
        this.viewContainer = viewContainer;
    }
}
