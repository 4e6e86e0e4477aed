package landaZo.core.utils

/**
 * A value posted through LiveData that is to be handled once, e.g. a dialog to show.
 */
class LiveEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
