/*
 * Wraps the privacy library's inline PCE consent flow for the article UI: it fetches localized
 * progress text, runs the consent opt-in, and reports success or failure to tracking. The opt-in
 * prefers the account from the ArticleUIController privacy provider and otherwise falls back to
 * the library's current account. On failure it fetches the consent record asynchronously so that
 * the failure log can include jurisdiction fields.
 */
package com.valsatec.article.ui.utils

import android.content.Context

import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.ConsentRecordCallback
import com.quatador.mobile.privacy.InlineConsentCallback
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.extensions.getDefaultLocale
import com.valsatec.article.ui.tracking.ArticleTrackingUtils

object PrivacyUtils {

    /**
     * Delivers the current account's consent record as a map. On failure, callBack is never
     * invoked, so callers must not rely on it to finish their work.
     */
    private fun getConsentMap(context: Context, callBack: (map: Map<String, String>) -> Unit) {
        val manager = PrivacyTrapsManager.getInstance(context)
        manager.getConsentRecordForCurrentAccount(object : ConsentRecordCallback {
            override fun success(consentRecord: ConsentRecord) {
                callBack(consentRecord.toMap())
            }

            override fun failure(exception: Exception) {
                //no-op
            }
        })
    }

    /**
     * Internal copy of the three progress strings, so callers only depend on this module's type.
     */
    internal data class ArticlePCEConsentProgressText (
        val title: String,
        val description: String,
        val footer: String,
    )

    internal fun forceCookieRefresh(context: Context) {
        /**
         * The account may be null when no provider is registered or the provider has no account,
         * and it is passed on as-is.
         */
        val manager = PrivacyTrapsManager.with(context)
        val provider = ArticleUIController.getArticlePrivacyAccountProvider()
        manager.onDismissPrivacyLink(provider?.getPrivacyAccount())
    }

    internal fun getPCEConsentProgressText (
        context: Context
    ): ArticlePCEConsentProgressText {
        val configuration = context.resources.configuration
        // Text is resolved for the locale from the current resource configuration.
        val privacyConsentProgressText = PrivacyManager.getPCEConsentProgressText(context, getDefaultLocale(configuration))
        return ArticlePCEConsentProgressText(
            title = privacyConsentProgressText.title,
            description = privacyConsentProgressText.description,
            footer = privacyConsentProgressText.footer
        )
    }

    internal fun optInPCEConsent(
        context: Context,
        uuid: String?,
        requestId: String?,
        optInSuccess: (Boolean) -> Unit) {
        val callback = object : InlineConsentCallback {
            override fun onSuccess() {
                // The caller is told about success before the tracking event is logged.
                optInSuccess(true)
                ArticleTrackingUtils.logInlinePCEConsentSuccess(uuid, requestId)
            }
            override fun onError(e: Exception) {
                // The caller gets false right away; the failure log is written later, only if the
                // consent record lookup succeeds.
                optInSuccess(false)
                getConsentMap(context) { consentMap ->
                    try {
                        // Keys absent from the record come back as null and are logged as null.
                        val jurisdiction = consentMap["jurisdiction"]
                        val isGDPRJurisdiction = consentMap["isGDPRJurisdiction"]
                        val sellPersonalInformation = consentMap["sellPersonalInformation"]
                        ArticleTrackingUtils.logInlinePCEConsentFailure(uuid, requestId, e.toString(), jurisdiction, isGDPRJurisdiction, sellPersonalInformation)
                    } catch (e: Exception) {
                        ViewUtils.logDebug("PrivacyUtils", "Error logging optInPCEConsent error details : ${e.message}")
                    }
                }
            }
        }
        val provider = ArticleUIController.getArticlePrivacyAccountProvider()
        val privacyAccount = provider?.getPrivacyAccount()
        // An account from the provider takes precedence; without one, the library's current
        // account is used.
        if (privacyAccount != null) {
            PrivacyManager.optInPCEConsent(context, privacyAccount, null, callback)
        } else {
            PrivacyManager.optInPCEConsentForCurrentAccount(context, null, callback)
        }
    }

}
