/*
 * The two kinds of realtime view, TYPING and BLITZ.
 */
package landaZo.core.view.typingview

enum class RealTimeViewType {
    TYPING,
    BLITZ
}
