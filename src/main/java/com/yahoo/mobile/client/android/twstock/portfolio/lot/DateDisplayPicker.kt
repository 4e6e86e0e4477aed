package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.stateIn

class DateDisplayPicker(
    private val fragment: LotEditDialogFragment,
    private val view: View,
) {

    suspend fun invoke() {
        // Suspends until the flow emits its first value, then opens the picker with that value.
        fragment.viewModel.dateDisplayFlow
            .stateIn(fragment.lifecycleScope)
            .value
            .also {
                LotEditDialogFragment.showDatePicker(view, fragment, it)
            }
    }
}
