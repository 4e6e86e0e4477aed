/*
 * Holds the identifiers and settings for one config request and turns them into the JSON body with
 * getBody. The 10-argument constructor is used for ASSIGNED requests and also keeps a network
 * request type and a cookie store. The 9-argument constructor sets the fields both share. The
 * reason code and GUID can be changed afterwards, and HttpTransport sets both before it calls
 * getBody. appId and shortName are static and are taken from the first context passed in.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.SemanticVersion;
import com.yahoo.android.yconfig.internal.utils.DeviceUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.CookieStore;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterProvider {

    /**
     * Static and shared by every instance. They are filled by the first constructor call that
     * finds both null.
     */
    private static String shortName;
    private static String appId;

    /**
     * toString returns the lowercase value that is put into the "responseType" field.
     */
    public enum ResponseType {
        ASSIGNED("assigned"),
        ALL("all");
        private final String val;

        ResponseType(String val) {
            this.val = val;
        }

        @Override
        public String toString() {
            return this.val;
        }

    }


    private final Context context;
    private final List<SdkInfo> sdkInfos;
    private final ResponseType responseType;
    private final String deviceIdentifier;
    private final String advertiserId;
    private final String androidId;
    private final String latestChangeIndex;
    private Hashtable<String, String> filterData;
    private NetworkRequestType networkRequestType;
    private String reasonCode;
    /**
     * Only set through setGuid. If it is null, org.json's put with a null value removes the key,
     * so "userIds" goes out empty.
     */
    private String guid;
    private CookieStore cookieStore;
    /**
     * Delegates with ResponseType.ASSIGNED, then sets the two fields that only this variant
     * carries.
     */
    public ParameterProvider(Context context, List<SdkInfo> sdkInfo, String deviceIdentifier, String latestChangeIndex, Hashtable<String, String> filterData, String advertiserId, String androidId, CookieStore cookieStore, NetworkRequestType networkRequestType, String reasonCode) {
        this(context, sdkInfo, ResponseType.ASSIGNED, deviceIdentifier, latestChangeIndex, filterData, advertiserId, androidId, reasonCode);
        this.networkRequestType = networkRequestType;
        this.cookieStore = cookieStore;
    }

    /**
     * Returns seconds, or -1 when package info cannot be found; getBody adds the value only when
     * it is positive.
     */
    private long getFirstInstallTime() {
        long firstInstallTime = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo fetchPackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (fetchPackageInfo != null) {
                // Milliseconds become seconds, for example 1,500,000,000,000 ms gives
                // 1,500,000,000.
                firstInstallTime = fetchPackageInfo.firstInstallTime / 1000;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d("YCONFIG", "first install time error", ex);
        }
        return firstInstallTime;
    }

    /**
     * ParameterProvider is responsible for creating a JSON object that represents the request body
     * for the ConfigService.
     *
     * @param context
     * @param deviceIdentifier
     * @param filterData
     */
    public ParameterProvider(final Context context, final List<SdkInfo> sdkInfo, final ResponseType responseType, final String deviceIdentifier, final String latestChangeIndex, final Hashtable<String, String> filterData, String advertiserId, String androidId, String reasonCode) {
        this.context = context;
        this.sdkInfos = sdkInfo;
        this.responseType = responseType;
        this.deviceIdentifier = deviceIdentifier;
        this.advertiserId = advertiserId;
        this.androidId = androidId;
        this.latestChangeIndex = latestChangeIndex;
        this.filterData = filterData;
        this.reasonCode = reasonCode;
        // set the static variable to the correct values
        if (appId == null && shortName == null) {
            appId = context.getPackageName();
            shortName = context.getString(R.string.PROPERTY_SHORTNAME);
        }
    }
    /**
     * @return The string representation of the JSONObject representing the body of the request to the
     *         ConfigService
     *
     */
    public String getBody() {
        JSONObject body = new JSONObject();

        String clientAppVersion;
        String clientOSVersion;

        // A JSONException stops filling the body. Fields added so far are still serialized and
        // returned, and the error counter is increased.
        try {
            clientAppVersion = ApplicationCore.makeVersionString(this.context);
            clientOSVersion = android.os.Build.VERSION.RELEASE;

            body.put("responseType", responseType.toString());
            body.put("locale", Locale.getDefault().toString());
            body.put("appId", appId);
            body.put("shortName", shortName);
            body.put("os", "Android");

            // Ensure the client app version is a valid semantic version first
            if (SemanticVersion.isSemanticVersionValid(clientAppVersion)) {
                body.put("appVersion", SemanticVersion.convertShortVersionString(SemanticVersion.getSemanticVersionFromOSVersionString(clientAppVersion)));
            }

            // Ensure the client OS version is a valid semantic version first
            if (SemanticVersion.isSemanticVersionValid(clientOSVersion)) {
                body.put("osVersion", SemanticVersion.convertShortVersionString(SemanticVersion.getSemanticVersionFromOSVersionString(clientOSVersion)));
            }

            // A non-empty resource value overrides detection. Otherwise television UI mode is
            // checked first, then tablet, then smartphone as the fallback.
            String deviceType = context.getString(R.string.CUSTOMIZE_DEVICE_TYPE);
            if (Utils.isEmpty(deviceType)) {
                UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    deviceType = "tv";
                } else if (DeviceUtils.isTablet(context)) {
                    deviceType = "tablet";
                } else {
                    deviceType = "smartphone";
                }
            }
            body.put("deviceType", deviceType);
            //reasonCode
            body.put("reason", reasonCode);

            if (!Utils.isEmpty(deviceIdentifier)) {
                body.put("di", deviceIdentifier);
            }
            //AdvertiserId
            if (!Utils.isEmpty(advertiserId)) {
                body.put("advertiserId", advertiserId);
            }

            //AndroidId
            if (!Utils.isEmpty(androidId)) {
                body.put("androidId", androidId);
            }

            // A change index of "0" is treated the same as a missing one.
            if (!Utils.isEmpty(latestChangeIndex) && !latestChangeIndex.equals("0")) {
                body.put("lastChangeIndex", latestChangeIndex);
            }

            JSONObject sdks = new JSONObject();
            if (null != this.sdkInfos) {
                // SDKs are keyed by package name, so a duplicate package name overwrites the
                // earlier entry.
                for (SdkInfo info: this.sdkInfos) {
                    JSONObject sdkJobj = new JSONObject();
                    sdkJobj.put("version", info.getVersion());
                    sdks.put(info.getPackageName(), sdkJobj);
                }
            }

            body.put("sdks", sdks);

            //add filter data in to JSONObject obj
            JSONObject jobjFilterData = new JSONObject();
            if (this.filterData != null && this.filterData.size() > 0) {
                // The filters are copied first. "_ycfi" is added afterwards, so when the install
                // time is positive it replaces any filter with that key.
                for (String key: this.filterData.keySet()) {
                    jobjFilterData.put(key, this.filterData.get(key));
                }
            }

            final long firstInstallTime = getFirstInstallTime();
            if (firstInstallTime > 0) {
                jobjFilterData.put("_ycfi", String.valueOf(firstInstallTime));
            }

            // "cf" is left out when there are no filters and no install time.
            if (jobjFilterData.length() > 0) {
                body.put("cf", jobjFilterData);
            }

            JSONObject jobjDebugData = new JSONObject();
            jobjDebugData.put("appVerRaw", clientAppVersion);
            jobjDebugData.put("osVerRaw", clientOSVersion);

            body.put("debug", jobjDebugData);
            JSONObject userIds = new JSONObject();
            userIds.put("GUID", guid);
            body.put("userIds", userIds);
        } catch (JSONException e) {
            ConfigManagerImpl.increaseErrorCounter();
            Log.e("YCONFIG", "ParameterProvider error", e);
        }

        return body.toString();
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getLatestChangeIndex() {
        return latestChangeIndex;
    }

    public NetworkRequestType getNetworkRequestType() {
        return networkRequestType;
    }

    public String getDI() {
        return this.deviceIdentifier;
    }

    public String getAdvertiserId() {
        return this.advertiserId;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public List<SdkInfo> getSdkInfo() {
        return this.sdkInfos;
    }

    public Hashtable<String, String> getFilterData() {
        return this.filterData;
    }

    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
