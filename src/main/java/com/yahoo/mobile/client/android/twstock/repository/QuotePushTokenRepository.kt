/*
 * Supplies a quote-push token only while the QuotePushWithToken feature is opted in. It reuses the
 * token cached in preferences until its expiry time, and otherwise fetches a fresh token and
 * caches it.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.Feature

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

import org.threeten.bp.Instant

@ViewModelScoped
class QuotePushTokenRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val preferenceManager: StockPreferenceManager,
) {
    companion object {
        private val TAG = QuotePushTokenRepository::class.simpleName
    }

    suspend fun getQuotePushToken(
        checkTimeSeconds: Long = Instant.now().epochSecond,
        onErrorHandled: (() -> Unit)? = null,
    ): String {
        if (!Feature.QuotePushWithToken.isOptIn()) return ""
        return preferenceManager.quotePushToken?.run {
            // expiredTime is compared in epoch seconds. With checkTimeSeconds 1000 and expiredTime
            // 1200, the cached token is returned; at 1200 or later the null result falls through
            // to a fetch.
            if (checkTimeSeconds < this.expiredTime.toLong()) {
                return this.token
            }
            null
        } ?: try {
            val workCache = apiClient.getQuotePushToken()
            preferenceManager.quotePushToken = workCache
            workCache.token
        } catch (e: Exception) {
            // Every failure yields an empty token. Only a GqlRequestException carrying one of the
            // three listed error codes also calls onErrorHandled.
            if (e is GqlRequestException) {
                e.errorCode.takeIf { code ->
                    code == 4350001L || code == 4340001L || code == 4340002L
                }?.run {
                    onErrorHandled?.invoke()
                }
            }
            ""
        }
    }
}
