/*
 * Holds the event stores, environment and log level, and at construction pushes shared global
 * parameters to every store. The environment and SDK version are set right away. The partner and
 * install-referrer values come later, after a PartnerManager is created either on the main thread
 * or on a new background thread. Both steps of that deferred work hold the companion's lock, which
 * is the same lock getPartnerManager uses.
 */
package com.quatador.mobile.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quatador.mobile.analytics.partner.PartnerManager
import com.yahoo.mobile.client.share.logging.Log

class YSNSnoopyEnvironment @JvmOverloads constructor(
        context: Context,
        stores: List<YSNEventStore>?,
        environment: YSNSnoopy.YSNEnvironment,
        logLevel: YSNSnoopy.YSNLogLevel,
        initUsingHandler: Boolean = false
) {
    companion object {
        // These are the global parameters used in the snooopy environment to track downloads
        const val YSN_DOWNLOAD_PARTNER = "tsrc"
        const val YSN_DOWNLOAD_DISTRIBUTOR = "_dtr"
        const val YSN_DOWNLOAD_REFERRER = "_pnr"
        /**
         * Shared by all instances and replaced by each successful initPartnerManager; it stays
         * null until then.
         */
        private var partnerManager: PartnerManager? = null

        @JvmStatic
        fun getPartnerManager(): PartnerManager? {
            synchronized(this) {
                return partnerManager
            }
        }

        const val YSN_ONE_TRACK_PROPERTY = "prop"
        const val YSN_INSTALL_REFERRER = "referrer"
    }

    @JvmField
    val stores = stores
    @JvmField
    val environment = environment
    @JvmField
    val logLevel = logLevel

    init {
        val partnerFetcher = Runnable {
            synchronized(Companion) {
                initPartnerManager(context, logLevel)
                setPartnerSDKGlobalParameters()
            }
        }

        // Either path runs the work separately from this constructor, so the partner values may
        // reach the stores after the defaults set below.
        if (initUsingHandler) {
            Handler(Looper.getMainLooper()).post(partnerFetcher)
        } else {
            Thread(partnerFetcher, "YInitPartnerSDK").start()
        }

        setDefaultGlobalParameters()
    }

    private fun initPartnerManager(context: Context, logLevel: YSNSnoopy.YSNLogLevel) {
        try {
            partnerManager = PartnerManager.getInstance(context, Config.LogLevel.ysnLogLevelToLogLevel(logLevel))
        } catch (e: Exception) {
            // The failure is logged and partnerManager keeps its earlier value; if that value is
            // null, setPartnerSDKGlobalParameters sets nothing.
            Log.e("\$NPYEnvironment", "Error while initializing the Partner Manager. Default to no partner.")
        }
    }

    private fun setGlobalParameterForStores(key: String, value: String) {
        // A null store list makes every global-parameter call a no-op.
        stores?.forEach {
            it.setGlobalParameter(key, value)
        }
    }

    private fun setDefaultGlobalParameters() {
        setGlobalParameterForStores(YSNEvent.ENVIRONMENT, environment.toString())
        setGlobalParameterForStores(YSNEvent.SNOOPY_VERSION, "9.4.3")
    }

    fun setPartnerSDKGlobalParameters() {
        val partnerManager = Companion.partnerManager

        partnerManager?.also { 
            // The partner id is set only when the app was installed by the partner or
            // preinstalled, while the referrer below is set whenever it is non-blank.
            if (it.isCurrentApplicationInstalledByPartner() || it.isCurrentApplicationPreInstalled()) {
                val partnerId = it.getPartnerId()
                if (partnerId != null) {
                    setGlobalParameterForStores("prtr", partnerId)
                }
            }

            val referrer = it.getInstallReferrer()
            if (referrer != null && referrer.isNotBlank()) {
                setGlobalParameterForStores(YSN_INSTALL_REFERRER, referrer)
            }
        }
    }

}
