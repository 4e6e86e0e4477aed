/*
 * Holds one income-statement record for a symbol and date, keeping each figure as a nullable
 * String with no parsing or checks.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * As a data class, its equality, hashCode and copy cover all twenty properties.
 */
data class IncomeStatement(
    val symbol: String?,
    val date: String?,
    val revenuePerShare: String?,
    val revenue: String?,
    val debtCost: String?,
    val operatingProfitPerShare: String?,
    val profitBeforeTaxPerShare: String?,
    val eps: String?,
    val bps: String?,
    val grossProfit: String?,
    val sellingExpenses: String?,
    val adminExpenses: String?,
    val rdExpenses: String?,
    val operatingExpenses: String?,
    val operatingProfit: String?,
    val nonOperatingIncome: String?,
    val profitBeforeTax: String?,
    val netIncome: String?,
    val netIncomeAcc4Q: String?,
    val ownerParentProfit: String?
)
