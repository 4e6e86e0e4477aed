package com.quatador.mobile.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

/** The identifiers of this device and app that go with each privacy request. */
internal object Identifiers {
    private const val TYPE_ANDROID_ID = "andid"
    private const val TYPE_GOOGLE_AD_ID = "gpaid"
    private const val TYPE_AMAZON_AD_ID = "amzfaid"

    /** The device locale as a BCP 47 tag, such as zh-TW. */
    @JvmStatic
    val locale: String
        get() = Locale.getDefault().toLanguageTag()

    /** The namespace under which the privacy service keeps this app's traps. */
    @JvmStatic
    fun getNamespace(context: Context): String = context.getString(R.string.privacy_dashboard_namespace)

    /** The device's ids by type: the Android id and whichever advertising ids the device has. */
    @JvmStatic
    fun getDeviceIdentifiers(context: Context): Map<String, String> {
        val identifiers = HashMap<String, String>()
        getAndroidId(context)?.let { identifiers[TYPE_ANDROID_ID] = it }
        getGpsaId(context)?.let { identifiers[TYPE_GOOGLE_AD_ID] = it }
        getAmazonAdsId(context)?.let { identifiers[TYPE_AMAZON_AD_ID] = it }
        return identifiers
    }

    /** The app's package and version, which tell the service which build asks. */
    @JvmStatic
    fun getDebugIdentifiers(context: Context): Map<String, String> {
        val identifiers = HashMap<String, String>()
        identifiers["appId"] = context.packageName
        identifiers["appVersion"] = PrivacyUtils.getApplicationVersionName(context)
        return identifiers
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** The Google Play advertising id, or null when Play services cannot give one. */
    @JvmStatic
    fun getGpsaId(context: Context): String? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id
    } catch (e: Exception) {
        PrivacyLog.with().logException(context, PrivacyLog.GOOGLE_AD_ID_ERROR, e)
        null
    }

    /** The advertising id of Amazon devices, or null on other devices. */
    @JvmStatic
    fun getAmazonAdsId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, "advertising_id")
}
