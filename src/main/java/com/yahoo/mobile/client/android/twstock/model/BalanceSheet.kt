package com.yahoo.mobile.client.android.twstock.model

/**
 * Holds one balance-sheet record with every property a nullable String, so a missing value stays
 * null and figures keep their text form with no number parsing here. Subtotals such as
 * currentAssets and totalLiabilities are stored as given, never computed from their parts. As a
 * data class, equality, hashCode and copy cover all constructor properties.
 */
data class BalanceSheet(
    val symbol: String?,
    val date: String?,
    val cashAndEquivalents: String?,
    val shortTermInvestments: String?,
    val accountsReceivable: String?,
    val inventory: String?,
    val otherCurrentAssets: String?,
    val currentAssets: String?,
    val equityAndOtherInvestments: String?,
    val propertyPlantEquipment: String?,
    val rightOfUseAsset: String?,
    val nonCurrentAssets: String?,
    val totalAssets: String?,
    val shortTermDebt: String?,
    val accountsPayable: String?,
    val currentPortionOfLongTermLiabilities: String?,
    val currentLiabilities: String?,
    val longTermLiabilities: String?,
    val bondsPayable: String?,
    val nonCurrentLiabilities: String?,
    val totalLiabilities: String?,
    val shareCapital: String?,
    val retainedEarnings: String?,
    val netWorth: String?,
    val equity: String?,
    val longTermInvestment: String?,
    val shortTermInvestment: String?,
    val otherAssets: String?,
    val shortTermBillsPayable: String?,
    val otherLiabilities: String?,
)
