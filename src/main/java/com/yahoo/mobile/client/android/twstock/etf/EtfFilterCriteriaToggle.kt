/*
 * Invoking it flips the expanded flag at its fixed index, so it works as a () -> Unit callback.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.runtime.MutableState

internal class EtfFilterCriteriaToggle(
    private val isExpands: List<MutableState<Boolean>>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        isExpands[index].value = !isExpands[index].value
    }
}
