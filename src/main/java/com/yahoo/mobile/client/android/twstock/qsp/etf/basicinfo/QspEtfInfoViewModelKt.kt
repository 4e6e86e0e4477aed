/*
 * Turns an ETF's BasicInfo into display rows of title and value text, each title taken from a
 * string resource. Every field that is missing falls back to the data_empty string. The JvmName
 * annotation fixes the JVM class name that holds this top-level function.
 */
@file:JvmName("QspEtfInfoViewModelKt")

package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * The first five rows fall back only on null, so an empty string is shown as is. The fee, company,
 * date, manager and contact rows use takeUnless isNullOrEmpty, so an empty string also gets the
 * placeholder.
 */
fun EtfData.Data.Result.BasicInfo.toListItem(): List<EtfInfoListItem> {
    // This placeholder is resolved once and reused for every missing value, including the total
    // assets date.
    val stringEmpty = string(R.string.data_empty)
    // total assets shown in millions
    val totalAssetsNumber = totalAssets?.toDoubleOrNull()?.let {
        // Example: "1234567890" parses to 1234567890.0 and is divided to 1234.56789 before
        // rounding. A null or non-numeric total leaves this null, so the row shows the
        // placeholder.
        StringUtils.roundTwoDecimalAbsolute(it / 1000000)
    }

    // Every argument is a non-null TextItem, so the result always has fifteen rows, in this order.
    return listOfNotNull(
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_fund_display_name),
            value = fundDisplayName?.local ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_currency),
            value = currency?.local ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_invest_region),
            value = investRegion?.local ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_exchange_name),
            value = exchangeName?.local ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_primary_prospectus_benchmark),
            value = primaryProspectusBenchmark ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_total_assets),
            value = totalAssetsNumber ?: stringEmpty,
            date = totalAssetsDate ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_management_fee_max),
            value = managementFeeMax.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_management_fee),
            value = managementFee.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_custodian_fee),
            value = custodianFee.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_provider_company),
            value = providerCompanyName?.local.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_inception_date),
            value = inceptionDate.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_fund_manager_name),
            value = fundManagerName?.local.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_company_phone),
            value = providerCompany?.phoneNumber.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_company_address),
            value = providerCompany?.address?.local.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        ),
        EtfInfoListItem.TextItem(
            title = string(R.string.etf_basic_info_company_website),
            value = providerCompany?.website.takeUnless { it.isNullOrEmpty() } ?: stringEmpty
        )
    )
}
