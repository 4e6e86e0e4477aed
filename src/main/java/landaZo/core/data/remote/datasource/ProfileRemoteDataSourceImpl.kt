package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.ProfileService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.profile.ProfileDataSourceContract

internal class ProfileRemoteDataSourceImpl @Inject constructor(
    private val profileService: ProfileService
) : ProfileDataSourceContract.Remote {
    override suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String> =
        remoteCall { profileService.getSingleUseToken(postId, authToken, openwebToken) }
}
