/*
 * Holds one environment choice for each backend service on a developer settings screen; every
 * field defaults to Production unless the caller supplies another value.
 */
package com.yahoo.mobile.client.android.twstock.developer

data class EnvironmentSettingsUiModel(
    val financeApiEnv: EnvironmentItemValue = EnvironmentItemValue.Production,
    val quoteStreamEnv: EnvironmentItemValue = EnvironmentItemValue.Production,
    val taWebViewEnv: EnvironmentItemValue = EnvironmentItemValue.Production,
    val shadowfaxEnv: EnvironmentItemValue = EnvironmentItemValue.Production,
    val systexQuoteEnv: EnvironmentItemValue = EnvironmentItemValue.Production,
    val iapEnv: EnvironmentItemValue = EnvironmentItemValue.Production
)
