package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.SpotSSOStartLoginFlowMode
import landaZo.core.LandaZoSdkManager

internal class SSOStartLoginFlowModeUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager,
) {

    /**
     * Indicates whether an SSO (Single Sign-On) login flow should commence on the root activity.
     *
     * This function provides information specifically tailored for determining the starting point of
     * the login flow in the context of the root activity. It returns a Boolean value to indicate whether
     * the login flow should begin on the root activity.
     *
     * @return `true` if the SSO login flow should start on the root activity, `false` otherwise.
     */
    fun shouldLoginFlowStartOnRootActivity(): Boolean {
        // The mode is read from the SDK manager on every call rather than cached here. Only an
        // exact ON_ROOT_ACTIVITY match returns true.
        return sdkManager.ssoStartLoginFlowMode == SpotSSOStartLoginFlowMode.ON_ROOT_ACTIVITY
    }

    /**
     * Indicates whether an SSO (Single Sign-On) login flow should commence when show more comments Is
     * clicked.
     *
     * This function serves the purpose of determining whether an SSO login flow should be initiated
     * in response to a user action of clicking on "show more comments."
     *
     * @return `true` if the SSO login flow should start when show more comments Is clicked, `false`
     * otherwise.
     */
    fun shouldStartLoginFlowOnShowMoreComments(): Boolean {
        // Only EVERY_PRE_CONVERSATION_INTERACTION triggers login here. ON_ROOT_ACTIVITY and
        // DEFAULT do not.
        return sdkManager.ssoStartLoginFlowMode == SpotSSOStartLoginFlowMode.EVERY_PRE_CONVERSATION_INTERACTION
    }

    /**
     * Indicates whether an SSO (Single Sign-On) login flow should commence when adding comment Is
     * clicked.
     *
     * This function serves the purpose of determining whether an SSO login flow should be initiated
     * in response to a user action of clicking on "adding the first comment."
     *
     * @return `true` if the SSO login flow should start when adding comment Is clicked, `false`
     * otherwise.
     */
    fun shouldStartLoginFlowWhenAddingComment(): Boolean {
        // Any mode other than DEFAULT starts login when adding a comment, so this is also true
        // whenever either check above is true.
        return sdkManager.ssoStartLoginFlowMode != SpotSSOStartLoginFlowMode.DEFAULT
    }
}
