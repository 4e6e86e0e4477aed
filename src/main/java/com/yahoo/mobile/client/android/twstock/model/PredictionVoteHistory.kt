/*
 * Pairs a user's accuracy with a nullable list of past votes.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PredictionVoteHistory(
    val accuracy: UserAccuracy?,
    val votes: List<VoteHistory>?,
)
