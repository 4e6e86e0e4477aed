/*
 * Plain mutable holder for the device part of a native ad request: five string fields, each with a
 * getter and setter and no checks, all null until the request builder sets them.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request;

/**
 * The device described in a native ad request. Moshi writes its fields by name.
 */
public class DeviceInfo {
    private String deviceBuild;
    private String deviceModel;
    /**
     * The field name deviceManufacture is what gets written; renaming it changes the key sent in
     * the request.
     */
    private String deviceManufacture;
    private String devicePlatform;
    private String osVersion;

    public String getDeviceBuild() {
        return deviceBuild;
    }

    public void setDeviceBuild(String deviceBuild) {
        this.deviceBuild = deviceBuild;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacture() {
        return deviceManufacture;
    }

    public void setDeviceManufacture(String deviceManufacture) {
        this.deviceManufacture = deviceManufacture;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
