package com.quatador.mobile.analytics.partner

import android.content.Context
import com.quatador.mobile.analytics.Config

/**
 * Reads what a pre-installing partner stored for this app through AppKeyDAO: the partner id,
 * the pre-installed flag and the install referrer. One instance per process.
 */
class PartnerManager private constructor(private val context: Context) {

    /** The partner id, or null when no partner installed the app. */
    val partnerCode: String?
        get() = getPartnerId()

    fun getPartnerId(): String? = AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.PARTNER_ID)

    fun isCurrentApplicationInstalledByPartner(): Boolean = !getPartnerId().isNullOrEmpty()

    fun isCurrentApplicationPreInstalled(): Boolean =
        AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.PREINSTALLED).toBoolean()

    fun getInstallReferrer(): String? = AppKeyDAO.readString(context, AppKeyDAO.INSTALLATION, AppKeyDAO.PARTNER_ID)

    companion object {
        private var instance: PartnerManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, logLevel: Config.LogLevel): PartnerManager {
            return instance ?: PartnerManager(context.applicationContext).also { instance = it }
        }
    }
}
