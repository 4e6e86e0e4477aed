package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.LandaZoSdkManager

/**
 * Whether the host asked for the new design of the comment writing screen.
 */
internal class EnableCreateCommentNewDesignUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    fun execute(): Boolean = sdkManager.enableCreateCommentNewDesign
}
