/*
 * Contract for reporting a caught failure together with a short description.
 */
package landaZo.core.inerfaces

interface LandaZoErrorHandler {
    fun handleError(throwable: Throwable, message: String)
}
