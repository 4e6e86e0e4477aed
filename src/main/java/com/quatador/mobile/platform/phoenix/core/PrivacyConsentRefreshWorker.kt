package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacyTrapsManager

/**
 * The periodic job that fetches again the privacy consent record of each active account whose
 * cached record is due for a refresh.
 */
internal class PrivacyConsentRefreshWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val privacyTrapsManager = PrivacyTrapsManager.with(applicationContext)
        for (account in AuthManager.getInstance(applicationContext).allAccounts) {
            if (account.isActive && PrivacyCache.refreshConsentRecord(applicationContext, account)) {
                privacyTrapsManager.fetchConsentRecord(account, false)
            }
        }
        return Result.success()
    }
}
