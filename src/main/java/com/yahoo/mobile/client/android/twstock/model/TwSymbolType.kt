package com.yahoo.mobile.client.android.twstock.model

/**
 * Reordering entries changes their ordinal values and compareTo results.
 */
enum class TwSymbolType {
    // 市場類別
    Basic,  // 普通股
    BasicPreferred,  // 特別股
    Etf,  // ETF
    Etn,  // ETN
    MarketIndex,  // 大盤指數
    Index,  // 類股指數
    Warrant,  // 認購權證
    DepositaryReceipt,  // 存託憑證
    ConvertibleBond,  // 轉換公司債
    BeneficiarySecurities  // 受益證券
}
