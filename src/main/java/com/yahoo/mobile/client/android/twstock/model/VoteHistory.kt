package com.yahoo.mobile.client.android.twstock.model

/**
 * 投票結果清單中的一項項目
 */
data class VoteHistory(
    val symbol: String?,
    val date: String?,
    val vote: Vote?,
    val voteResult: VoteResult?
)
