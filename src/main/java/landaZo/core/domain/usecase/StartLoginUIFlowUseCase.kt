package landaZo.core.domain.usecase

import android.content.Context
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.presentation.flow.login.LoginActivity

/**
 * Starts signing in: through the host's login when the spot signs on with the host, else through the
 * SDK's own login screen.
 */
class StartLoginUIFlowUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val sdkManager: LandaZoSdkManager
) {
    fun execute(activityContext: Context, postId: String, themeParams: LandaZoThemeParams): LandaZoResponse<Unit> =
        try {
            val ssoEnabled = (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.init?.ssoEnabled == true
            if (ssoEnabled) {
                sdkManager.startLoginUIFlow(activityContext)
            } else {
                LoginActivity.start(activityContext, postId, themeParams)
            }
            LandaZoResponse.Success(Unit)
        } catch (exception: Exception) {
            LandaZoResponse.Error(exception)
        }
}
