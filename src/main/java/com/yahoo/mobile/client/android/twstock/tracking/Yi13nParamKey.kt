/*
 * String constants for analytics parameter keys, meant as keys in String-keyed param maps such as
 * Yi13nEvent.paramMap; each value is the literal key that gets sent.
 */
package com.yahoo.mobile.client.android.twstock.tracking

object Yi13nParamKey {
    const val PD = "pd"
    const val PT = "pt"
    const val CT = "ct"
    const val PSEC = "p_sec"
    const val SEC = "sec"
    const val SUBSEC = "subsec"
    const val PCT = "pct"
    const val CPOS = "cpos"
    const val PGNAME = "pg_name"
    const val POS = "pos"
    const val TICKER = "ticker"
    const val SN = "_sn"
    const val PL1 = "pl1"
    const val PL2 = "pl2"
    const val G = "g"
    const val SLK = "slk"
    const val PSTAID = "pstaid"
    const val PSTCAT = "pstcat"
    const val PSUBSEC = "p_subsec"
    const val ELM = "elm"
}
