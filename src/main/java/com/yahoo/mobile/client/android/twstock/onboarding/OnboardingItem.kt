/*
 * Resolved text plus a drawable id for one onboarding page.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

data class OnboardingItem(
    val title: String,
    val description: String,
    val drawableId: Int,
)
