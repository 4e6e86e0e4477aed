/*
 * Holds a user's accuracy text and hit count, and either may be null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class UserAccuracy(
    val accuracy: String?,
    val hitCount: Int?
)
