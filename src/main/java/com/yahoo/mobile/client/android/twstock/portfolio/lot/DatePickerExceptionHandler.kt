/*
 * Coroutine exception handler that, when a coroutine carrying it fails, still opens the date
 * picker and then logs the failure under the fragment's tag.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.View

import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class DatePickerExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val view: View,
    private val fragment: LotEditDialogFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Opens the picker before logging, preset to today's date formatted as yyyy/MM/dd.
        LotEditDialogFragment.showDatePicker(view, fragment, now("yyyy/MM/dd"))
        Log.e(LotEditDialogFragment.TAG, exception)
    }
}
