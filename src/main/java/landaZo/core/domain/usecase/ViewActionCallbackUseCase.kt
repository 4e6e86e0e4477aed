/*
 * Lets views report user actions, such as opening a user profile or pressing the article header,
 * to the SDK manager, which receives each action type together with its view source.
 */
package landaZo.core.domain.usecase

import android.content.Context

import javax.inject.Inject

import landaZo.common.SPViewActionCallbackType
import landaZo.common.SPViewSourceType
import landaZo.core.LandaZoSdkManager

class ViewActionCallbackUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {

    fun callbackOpenUserProfile(
        userId: String,
        context: Context,
        source: SPViewSourceType
    ) {
        // The context travels inside the callback type.
        sdkManager.callViewActionCallback(
            SPViewActionCallbackType.OpenUserProfile(userId, context),
            source
        )
    }

    fun callbackArticleHeaderClicked(source: SPViewSourceType) {
        sdkManager.callViewActionCallback(SPViewActionCallbackType.ArticleHeaderPressed, source)
    }
}
