/*
 * Collects app, device, advertising and OS details into plain objects whose SerializedName
 * annotations fix their Gson field names. Each create function builds its object independently.
 * createDeviceIdsInfo contacts Google Play Services and must run off the main thread, while the
 * other functions read local system values. The legacy device id is a SHA-1 hash, from
 * ShadowfaxUtil.computeSHA1, of the hardware serial joined with the Android ID.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.hardware.display.DisplayManagerCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Class contain code to generate device specific and app specific parameters
 */
object DeviceIdentifiers {

    const val PUSH_SERVICE_FCM = "fcm"
    const val PUSH_SERVICE_ADM = "adm"
    const val VALUE_SDK_NAME = "shadowfax"
    const val OS_TYPE = "android"

    @JvmStatic
    fun createAppInfo(context: Context) =
        AppInfo().apply {
                id = context.packageName
                sdkName = VALUE_SDK_NAME
                // sdkVersion is a fixed string, while version is the host app's version name, or
                // empty if the package lookup fails.
                sdkVersion = "10.2.3"
                version = getApplicationVersionName(context)
        }


    @JvmStatic
    @WorkerThread
    fun createDeviceIdsInfo(context: Context): DeviceIds {
        // The legacy id is set first so it is present even when the advertising lookup below
        // fails.
        val deviceIds = DeviceIds().apply {
            legacyDeviceId = getLegacyDeviceId(context)
        }

        try {
            // This will throw either GooglePlayServicesNotAvailableException or
            // GooglePlayServicesRepairableException if Google Play Services is not available.
            val adInfo = getAdsClientInfo(context)
            if (adInfo != null) {
                // This can return null if for any reason the advertisingId was not returned by Google
                // Play Services.
                deviceIds.apply {
                    // A null advertising id leaves gpaid null, while limitAdTracking is still
                    // copied.
                    if (adInfo.id != null) {
                        gpaid = adInfo.id
                    }
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled
                }
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates a problem that was not able to be resolved by the user before continuing: pass
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play Services is out-of-date, disabled,etc.: pass
        } catch (e: IOException) {
            // pass
        } catch (e: IllegalStateException) {
            // We still don't want to crash the app: pass
        }
        // Note this method can return null if the Android ID is unavailable
        deviceIds.androidId = getAndroidId(context)
        return deviceIds
    }

    @JvmStatic
    fun createDeviceInfo(context: Context): DeviceInfo {
        return DeviceInfo().apply {
            model = Build.MODEL
            val displayMetrics = getDisplayMetrics(context)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }
    }

    @JvmStatic
    fun createOsInfo(): OsInfo {
        return OsInfo().apply {
            type = OS_TYPE
            version = Build.VERSION.RELEASE
            apiLevel = Build.VERSION.SDK_INT
            val locale = Locale.getDefault()
            // Language is built as language-country, for example "en-US"; on a locale with no
            // country it becomes "en-" and region is empty.
            language = locale.language + "-" + locale.country
            region = locale.country
            // rawOffset is the standard UTC offset in milliseconds and ignores daylight saving;
            // for example, -18000000 ms converts to -300 minutes.
            val timeZoneMs = TimeZone.getDefault().rawOffset
            timezone = TimeUnit.MINUTES.convert(
                timeZoneMs.toLong(),
                TimeUnit.MILLISECONDS
            ).toInt()
            timezoneId = TimeZone.getDefault().id
        }
    }

    @VisibleForTesting
    private fun getAdsClientInfo(context: Context): AdvertisingIdClient.Info? {
        // Returns null without calling the advertising client whenever Play Services does not
        // report SUCCESS.
        return if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } else null
    }

    private fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun getApplicationVersionName(context: Context): String {
        val packageName = context.packageName
        return try {
            // Any failure, such as the package not being found, gives an empty string.
            context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getLegacyDeviceId(context: Context): String {
        var deviceId = StringBuilder()
        // An empty or "unknown" serial is dropped so that only the Android ID feeds the hash. A
        // null Android ID is appended as the text "null", so with neither value present the hash
        // input is "null".
        var serial: String? = Build.SERIAL
        //noinspection CheckResult
        if (TextUtils.isEmpty(serial) || serial == "unknown") {
            serial = null
        }
        if (serial != null) {
            deviceId.append(serial)
        }
        deviceId = deviceId.append(getAndroidId(context))
        return ShadowfaxUtil.computeSHA1(deviceId.toString())
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        var display: Display? = null
        // On API 30 and later, the display comes from DisplayManagerCompat, with the WindowManager
        // default display as the fallback if that throws; earlier versions use WindowManager
        // directly.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                display = DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY)
            } catch (cause: Throwable) {
                display = context.getSystemService(Context.WINDOW_SERVICE).let { it as? WindowManager }?.defaultDisplay
            }

        } else {
            display = context.getSystemService(Context.WINDOW_SERVICE).let { it as? WindowManager }?.defaultDisplay
        }
        // getRealMetrics fills in the full display size; if no display was found, the metrics keep
        // their zero defaults.
        display?.getRealMetrics(displayMetrics)
        return displayMetrics
    }

    /**
     * All fields stay null until createAppInfo fills them.
     */
    class AppInfo {
        @SerializedName("id")
        @JvmField
        var id: String? = null
        @SerializedName("sdkName")
        @JvmField
        var sdkName: String? = null
        @SerializedName("version")
        @JvmField
        var version: String? = null
        @SerializedName("sdkVersion")
        @JvmField
        var sdkVersion: String? = null
    }

    /**
     * limitAdTracking stays false, and gpaid stays null, when the advertising info is unavailable.
     */
    class DeviceIds {
        @SerializedName("gpaid")
        @JvmField
        var gpaid: String? = null

        @SerializedName("legacyDeviceId")
        @JvmField
        var legacyDeviceId: String? = null

        @SerializedName("androidId")
        @JvmField
        var androidId: String? = null

        @SerializedName("limitAdTracking")
        @JvmField
        var limitAdTracking = false
    }

    /**
     * width and height are pixel counts from getDisplayMetrics, and are 0 when no display was
     * found.
     */
    class DeviceInfo {
        @SerializedName("model")
        @JvmField
        var model: String? = null

        @SerializedName("width")
        @JvmField
        var width = 0

        @SerializedName("height")
        @JvmField
        var height = 0
    }

    /**
     * timezone holds the raw UTC offset in minutes, and apiLevel the integer SDK_INT.
     */
    class OsInfo {
        @SerializedName("type")
        @JvmField
        var type: String? = null

        @SerializedName("version")
        @JvmField
        var version: String? = null

        @SerializedName("apiLevel")
        @JvmField
        var apiLevel = 0

        @SerializedName("language")
        @JvmField
        var language: String? = null

        @SerializedName("region")
        @JvmField
        var region: String? = null

        @SerializedName("timezone")
        @JvmField
        var timezone = 0

        @SerializedName("timezoneId")
        @JvmField
        var timezoneId: String? = null
    }
}
