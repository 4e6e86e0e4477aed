package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.domain.repository.ProfileRepository

internal class ProfileRepositoryImpl @Inject constructor(
    private val remoteDataSource: ProfileDataSourceContract.Remote
) : ProfileRepository {
    override suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String> =
        remoteDataSource.getSingleUseToken(postId, authToken, openwebToken)
}
