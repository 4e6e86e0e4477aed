/*
 * Each call reaches LandaZoSdkManager.instance, except setAdditionalConfigurations, which goes to
 * AdditionalConfigurationImpl. Manager results come back as LandaZoResponse. The private answer
 * helper maps Success data to callback.onSuccess and Error to callback.onFailure. Every failure
 * reaches the host as a SpotException.
 */
package landaZo.sdk

import android.content.Context
import android.content.Intent
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.UserStatus
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.configuration.AdditionalConfiguration
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.ConversationOptions
import landaZo.core.LandaZoSdkManager
import landaZo.core.android.configuration.AdditionalConfigurationImpl
import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * The comments SDK's public entrance: hands each call to LandaZoSdkManager and answers through the
 * host's callbacks.
 */
object LandaZo {

    /**
     * Read on every access, never cached in this object.
     */
    private val manager: LandaZoSdkManager
        get() = LandaZoSdkManager.instance

    fun init(context: Context, spotId: String, callback: SpotVoidCallback) {
        // init and logout report no data, so they branch here instead of going through answer.
        manager.init(context, spotId, false) { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess()
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    fun setAdditionalConfigurations(configurations: List<AdditionalConfiguration>) {
        AdditionalConfigurationImpl.instance.setConfigurations(configurations)
    }

    fun setCustomUIDelegate(customUIDelegate: CustomUIDelegate) {
        manager.setCustomUIDelegate(customUIDelegate)
    }

    fun setLoginDelegate(loginDelegate: LoginDelegate) {
        manager.setLoginDelegate(loginDelegate)
    }

    fun setAnalyticsEventDelegate(delegate: AnalyticsEventDelegate) {
        manager.setAnalyticsEventDelegate(delegate)
    }

    fun setEnableCreateCommentNewDesign(enable: Boolean) {
        manager.enableCreateCommentNewDesign = enable
    }

    fun setUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        manager.setUseWhiteNavigationColor(useWhiteNavigationColor)
    }

    fun setEnableLandscape(enable: Boolean) {
        manager.enableLandscape = enable
    }

    fun getUserLoginStatus(callback: SpotCallback<UserStatus>) {
        // Only the response's userStatus field reaches the host.
        manager.userStatus { response -> response.answer(callback) { it.userStatus } }
    }

    fun getConversationIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        callback: SpotCallback<Intent>
    ) {
        manager.getConversationIntent(context, conversationId, conversationOptions) { response ->
            response.answer(callback) { it }
        }
    }

    fun getCreateCommentIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        callback: SpotCallback<Intent>
    ) {
        manager.getCreateCommentIntent(context, conversationId, conversationOptions) { response ->
            response.answer(callback) { it }
        }
    }

    fun logout(callback: SpotVoidCallback) {
        manager.logout { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess()
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    fun startSSO(callback: SpotCallback<StartSSOResponse>) {
        manager.startSSO { response -> response.answer(callback) { it } }
    }

    fun completeSSO(codeB: String?, callback: SpotCallback<String>) {
        // A null code is sent to the manager as an empty string.
        manager.completeSSO(codeB.orEmpty()) { response -> response.answer(callback) { it } }
    }

    fun getConversationCounters(
        conversationIds: List<String>,
        callback: SpotCallback<Map<String, ConversationCounters>>
    ) {
        manager.getConversationCounters(conversationIds) { response -> response.answer(callback) { it } }
    }

    /**
     * result converts the manager's data into the callback's type. Calls that pass it through use
     * { it }.
     */
    private fun <T, R> LandaZoResponse<T>.answer(callback: SpotCallback<R>, result: (T) -> R) {
        when (this) {
            is LandaZoResponse.Success -> callback.onSuccess(result(data))
            is LandaZoResponse.Error -> callback.onFailure(error.toSpotException())
        }
    }

    /**
     * An error that is already a SpotException passes through unchanged. Any other error is
     * wrapped, using its message and the error itself.
     */
    private fun Throwable.toSpotException(): SpotException =
        this as? SpotException ?: SpotException(message, this)
}
