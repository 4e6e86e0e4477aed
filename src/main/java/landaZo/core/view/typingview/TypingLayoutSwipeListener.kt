package landaZo.core.view.typingview

/**
 * Told what the user does with the realtime notice: starts dragging it, taps it, swipes it off the
 * screen, or lets it snap back.
 */
internal interface TypingLayoutSwipeListener {
    fun onViewStartDrag()

    fun onViewClicked()

    fun onViewOffScreen()

    fun onViewResetPosition()
}
