/*
 * Opens the fragment's date picker preset to the first value emitted by the view model's date
 * display flow, suspending until one arrives.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.View

import kotlinx.coroutines.flow.first

class DateDisplayPicker(
    private val fragment: LotEditDialogFragment,
    private val view: View,
) {

    suspend fun invoke() {
        fragment.viewModel.dateDisplayFlow
            .first()
            .also {
                LotEditDialogFragment.showDatePicker(view, fragment, it)
            }
    }
}
