package com.quatador.mobile.ads.sponsoredmoments.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.util.Pair
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.DeviceInfo
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.Location
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.ViewContainer
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.partner.PartnerManager
import java.util.HashMap
import java.util.Locale

@Suppress("DEPRECATION")
object NativeAdRequestUtils {

    private val logTag = NativeAdRequestUtils::class.simpleName

    /** The idfa, empty by default */
    @JvmStatic
    var idfa: String? = ""

    /** Whether ad tracking is enabled */
    @JvmStatic
    private var adTrackingEnable = false

    /** Device type */
    @JvmStatic
    val device = "smartphone"

    /** Platform */
    @JvmStatic
    val platform = "android"

    /** Returns whether ad tracking is enabled or disabled */
    @JvmStatic
    fun isAdTrackingEnable(): Boolean {
        return adTrackingEnable
    }

    /** Returns whether the app is in GDPR scope; always false */
    @JvmStatic
    fun isGdprScope(): Boolean {
        return false
    }

    /** Determines if app has fine location permission */
    private fun hasFineLocationPermission(context: Context): Boolean {
        val targetFineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
        return (context.checkCallingOrSelfPermission(targetFineLocationPermission)
                == PackageManager.PERMISSION_GRANTED)
    }

    /** Determines if app has coarse location permission */
    private fun hasCoarseLocationPermission(context: Context): Boolean {
        val targetCoarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION
        return (context.checkCallingOrSelfPermission(targetCoarseLocationPermission)
                == PackageManager.PERMISSION_GRANTED)
    }

    /** Utility function to convert the phone's orientation to the server's understood
     * screen type.
     */
    fun getScreenOrientationType(orientation: Int): ViewContainer.ScreenOrientationType {
        // ORIENTATION_SQUARE, ORIENTATION_UNDEFINED and any other value map to UNKNOWN.
        return when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ViewContainer.ScreenOrientationType.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> ViewContainer.ScreenOrientationType.LANDSCAPE
            else -> ViewContainer.ScreenOrientationType.UNKNOWN
        }
    }

    /** Returns view container with screen height, width, and orientation from screen measurements */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getAdViewContainer(): ViewContainer {
        val viewContainer = ViewContainer()

        // For the screen height and width, report measurements based on rotation angle
        val orientation = DeviceScreenUtil.getOrientation()
        // Width and height are taken for the current orientation, so the two values swap when the
        // device rotates.
        val screenDimsInDipAsPair: Pair<Int, Int> = DeviceScreenUtil.getScreenDimsInDipAsiPhone(orientation)

        viewContainer.screenWidth = screenDimsInDipAsPair.first
        viewContainer.screenHeight = screenDimsInDipAsPair.second

        // For the screen orientation type, report current screen orientation (LANDSCAPE/PORTRAIT).
        viewContainer.screenOrientation = getScreenOrientationType(orientation)
        return viewContainer
    }

    /** Returns the app's version from Ad Manager getter */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getAppVersion(): String {
        return SMAdManager.getInstance().getAppVersion()
    }

    /** Returns the bundle identifier used in the ad request */
    @JvmStatic
    fun getBundleId(): String {
        return "com.yahoo.mobile.client.android.yahoo"
    }

    /** Returns the cookie string */
    @JvmStatic
    fun getCookies(context: Context): String {
        return MiscUtils.getCookie(context)
    }

    /** Returns the SDK version */
    @JvmStatic
    fun getSdkVersion(): String {
        return "12.10.0"
    }

    /** Returns the user agent string */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        return MiscUtils.getUserAgentString(context)
    }

    /** Retrieves the location details */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context): Location {
        val location = Location()
        if (!hasFineLocationPermission(context) && !hasCoarseLocationPermission(context)) {
            return location
        }
        // The manager is fetched only with fine permission and is read only with coarse permission
        // as well, so lat and lon are filled only when both are granted and a last known location
        // exists; otherwise the empty Location is returned.
        val locationManager = if (hasFineLocationPermission(context)) {
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        } else {
            null
        }
        val androidLocation =
            if (locationManager != null && hasCoarseLocationPermission(context)) {
                locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            } else {
                null
            }
        if (androidLocation != null) {
            location.lat = androidLocation.latitude
            location.lon = androidLocation.longitude
        }
        return location
    }

    /** Returns a [HashMap] of key-value page context data from the SM ad options. */
    @JvmStatic
    fun getPageContext(): HashMap<String, Any> {
        return SMAdManager.getInstance().smAdOptions.pageContext
    }

    /** Returns the user's preferred language without the country information */
    @JvmStatic
    fun getPreferredLanguage(): String {
        // Only the language code, for example "en" when the default locale is en_US.
        return Locale.getDefault().language
    }

    /**
     * Returns the locale as <language>_<country>, for instance en_US.
     */
    @JvmStatic
    fun getLocale(): String {
        // For example "en_US"; a default locale with no country yields "en_" with a trailing
        // underscore.
        return Locale.getDefault().language + "_" + Locale.getDefault().country
    }

    /** Returns the base URL of the ad API */
    @JvmStatic
    fun getApiUrl(): String {
        return "https://ad-api.example/api/v1/app/"
    }

    /**
     * Returns the package information of the ad context.
     */
    fun getPackageInfo(adContext: Context): PackageInfo? {
        val packageInfo: PackageInfo?
        try {
            // From API 33 the flags-object overload is used; older releases use the int overload,
            // which the object-level deprecation suppression covers. Flags of 0 request no
            // optional fields.
            packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                adContext.packageManager.getPackageInfo(
                    adContext.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                adContext.packageManager.getPackageInfo(adContext.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged at debug level and reported as null rather than thrown.
            Log.d(logTag, "Cannot find package info for package: ${adContext.packageName}")
            return null
        }
        return packageInfo
    }

    /** Returns the publisher partner ID if applicable */
    @JvmStatic
    fun getPartnerCode(context: Context): String {
        var partnerCode = ""
        try {
            // Any RuntimeException from the partner lookup is logged and swallowed, so callers get
            // an empty string both on failure and when no partner code is set.
            if (PartnerManager.getInstance(context, Config.LogLevel.BASIC).partnerCode != null) {
                partnerCode = PartnerManager.getInstance(context, Config.LogLevel.BASIC).partnerCode.toString()
            }
        } catch (internalError: RuntimeException) {
            Log.d(logTag, "Error retrieving pid ${internalError.message}")
        }
        return partnerCode
    }

    /** Returns the device model */
    @JvmStatic
    fun getAndroidDeviceModel(): String {
        return Build.MODEL
    }

    /** Returns the device build id */
    @JvmStatic
    fun getAndroidDeviceBuild(): String {
        return Build.ID
    }

    /** Returns the device manufacture */
    @JvmStatic
    fun getAndroidDeviceManufacture(): String {
        return Build.MANUFACTURER
    }

    /** Returns the build device version */
    @JvmStatic
    fun getAndroidBuildDeviceVersion(): String {
        return Build.DEVICE
    }

    /** Returns the operating system version of the device */
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    /** Returns the device information */
    @JvmStatic
    fun getDeviceInfo(): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.deviceBuild = getAndroidDeviceBuild()
        deviceInfo.deviceModel = getAndroidDeviceModel()
        deviceInfo.deviceManufacture = getAndroidDeviceManufacture()
        // devicePlatform carries the Build.DEVICE codename, not the "android" platform string.
        deviceInfo.devicePlatform = getAndroidBuildDeviceVersion()
        deviceInfo.osVersion = getOSVersion()
        return deviceInfo
    }

    /**  The type of internet service the device has */
    enum class NetworkType {
        NONE_OR_UNKNOWN, NETWORK_AVAILABLE, WIFI, CELL
    }

    /** The function to determine the device has connection or not */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getNetworkStatus(context: Context): NetworkType {
        // Without ACCESS_NETWORK_STATE the connectivity calls below are never made, and the status
        // is reported as NONE_OR_UNKNOWN.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
            PackageManager.PERMISSION_GRANTED) {
            return NetworkType.NONE_OR_UNKNOWN
        } else {
            val connectivityManager: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network the capabilities come back null, which also maps to
            // NONE_OR_UNKNOWN.
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return if (capabilities != null) {
                // Order matters: a network with both Wi-Fi and cellular transports reports WIFI,
                // and the internet capability is checked only when neither transport is present.
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELL
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NetworkType.NETWORK_AVAILABLE
                    else -> NetworkType.NONE_OR_UNKNOWN
                }
            } else {
                NetworkType.NONE_OR_UNKNOWN
            }
        }
    }
}
