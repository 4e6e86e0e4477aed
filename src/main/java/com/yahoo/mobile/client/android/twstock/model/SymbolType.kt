/*
 * Enumerates symbol kinds and sorts them into two companion lists. Undefined is in neither list,
 * so a membership check against either returns false for it.
 */
package com.yahoo.mobile.client.android.twstock.model

enum class SymbolType {
    Basic,
    BasicPreferred,
    Etf,
    Etn,
    MarketIndex,
    Index,
    Warrant,
    DepositaryReceipt,
    ConvertibleBond,
    BeneficiarySecurities,
    Emerging,
    Fusa,
    TwOption,
    IntlIndex,
    ForeignExchange,
    Intl,
    Undefined,      // unknown type
    ;

    companion object {
        /**
         * Holds every constant declared before IntlIndex, in declaration order.
         */
        val TwTypes = listOf(
            Basic,
            BasicPreferred,
            Etf,
            Etn,
            MarketIndex,
            Index,
            Warrant,
            DepositaryReceipt,
            ConvertibleBond,
            BeneficiarySecurities,
            Emerging,
            Fusa,
            TwOption,
        )

        /**
         * Holds the three constants after Emerging-through-TwOption. Together with TwTypes, it
         * covers every constant except Undefined.
         */
        val IntlTypes = listOf(
            IntlIndex,
            ForeignExchange,
            Intl,
        )
    }
}
