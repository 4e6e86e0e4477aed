/*
 * Pairs a push token with its expiry, stored as epoch seconds in text form.
 */
package com.yahoo.mobile.client.android.twstock.quote

import org.threeten.bp.Instant

data class QuotePushToken(val expiredTime: String, val token: String) {

    /**
     * Once the current epoch second passes expiredTime the token is expired, and an equal second
     * still counts as valid. toLong throws if expiredTime is not numeric.
     */
    fun isExpired(): Boolean {
        return Instant.now()
            .epochSecond > expiredTime.toLong()
    }
}
