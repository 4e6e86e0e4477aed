/*
 * Callback told a layout's new height, as a Float, when it changes.
 */
package landaZo.common

interface SpotLayoutListener {
    fun heightDidChange(height: Float)
}
