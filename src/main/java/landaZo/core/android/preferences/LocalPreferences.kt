/*
 * Holds a spotId in memory for the process; it is empty until something assigns it.
 */
package landaZo.core.android.preferences

internal object LocalPreferences {
    var spotId: String = ""
}
