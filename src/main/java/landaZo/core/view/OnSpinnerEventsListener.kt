/*
 * Receives a spinner when it reports being opened.
 */
package landaZo.core.view

import androidx.appcompat.widget.AppCompatSpinner

interface OnSpinnerEventsListener {
    fun onSpinnerOpened(spinner: AppCompatSpinner)
}
