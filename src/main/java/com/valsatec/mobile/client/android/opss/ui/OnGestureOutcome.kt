package com.valsatec.mobile.client.android.opss.ui

/**
 * Receives the outcome of each touch sequence that OPSSEnableGestureListener watched.
 */
interface OnGestureOutcome {
    fun result(outcome: GestureOutcome)
}
