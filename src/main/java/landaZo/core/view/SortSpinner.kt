/*
 * Spinner that tracks whether its dropdown is open. performClick marks it open and notifies the
 * listener before the superclass opens the popup, and regaining window focus while marked open
 * marks it closed.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class SortSpinner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSpinner(context, attributeSet) {

    private var spinnerEventsListener: OnSpinnerEventsListener? = null
    /**
     * Cleared only in onWindowFocusChanged, and only when focus returns while this flag is set.
     */
    private var spinnerOpened = false

    private fun onSpinnerClosed() {
        spinnerOpened = false
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (spinnerOpened && hasWindowFocus) {
            onSpinnerClosed()
        }
    }

    override fun performClick(): Boolean {
        spinnerOpened = true
        spinnerEventsListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener
    }
}
