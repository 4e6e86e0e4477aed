/*
 * The three modes that choose when the single sign-on login flow is started.
 */
package landaZo.common

enum class SpotSSOStartLoginFlowMode {
    DEFAULT,
    ON_ROOT_ACTIVITY,
    EVERY_PRE_CONVERSATION_INTERACTION
}
