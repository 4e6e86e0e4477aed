package landaZo.core.view

/**
 * Told when the pre-conversation first comes into sight, and each time it comes into or leaves
 * sight after that.
 */
interface PreConversationVisibilityListener {
    fun onPreConversationFirstTimeVisible()

    fun onPreConversationBecameVisible()

    fun onPreConversationBecomeInvisible()
}
