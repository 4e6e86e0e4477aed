package com.valsatec.mobile.client.android.opss.ui

/**
 * What a touch sequence on the player turned out to be: the gesture that opens the stats overlay,
 * or a plain tap.
 */
enum class GestureOutcome {
    OPSS,
    SingleTap
}
