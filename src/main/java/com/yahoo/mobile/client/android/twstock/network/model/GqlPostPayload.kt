/*
 * Outer POST body that holds the crumb and data under templateVariableValues.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class GqlPostPayload<T>(
    val templateVariableValues: GqlTemplateVariableValues<T>
)
