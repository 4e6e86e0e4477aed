/*
 * Names the view an action came from; passed as source to SPViewActionsCallbacks.callback.
 */
package landaZo.common

enum class SPViewSourceType {
    PRE_CONVERSATION,
    CONVERSATION
}
