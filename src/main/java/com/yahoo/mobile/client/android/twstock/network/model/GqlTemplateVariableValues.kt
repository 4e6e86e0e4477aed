/*
 * Pairs the request crumb with the typed data that createGqlPostPayload wraps.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class GqlTemplateVariableValues<T>(
    val crumb: String,
    val data: T
)
