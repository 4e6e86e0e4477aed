/*
 * Bundles prediction state: vote and suspend flags, accuracy, current and next predictions, stats
 * and a list, all nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PredictionModel(
    val hasVoted: Boolean?,
    val isSuspend: Boolean?,
    val accuracy: UserAccuracy?,
    val currentPrediction: Prediction?,
    val nextPrediction: Prediction?,

    val stats: PredictionStats?,
    val predictions: List<Prediction>?,
)
