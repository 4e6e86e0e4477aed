/*
 * Four states, SHOW, HIDE, TYPING and BLITZ, for the realtime view.
 */
package landaZo.core.view.typingview

enum class TypeViewState {
    SHOW,
    HIDE,
    TYPING,
    BLITZ
}
