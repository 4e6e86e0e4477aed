/*
 * Serves the profile contract by sending each call to ProfileService inside remoteCall, which
 * turns any exception other than cancellation into LandaZoResponse.Error. The profile and posts
 * responses are mapped to domain models inside the same block, so a mapping failure is reported as
 * Error too, not thrown.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.ProfileService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.domain.model.PostsPage
import landaZo.core.domain.model.Profile

internal class ProfileRemoteDataSourceImpl @Inject constructor(
    private val profileService: ProfileService
) : ProfileDataSourceContract.Remote {
    /**
     * The third token may be null and is passed on as it is.
     */
    override suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String> =
        remoteCall { profileService.getSingleUseToken(postId, authToken, openwebToken) }

    override suspend fun getProfile(userId: String): LandaZoResponse<Profile> =
        remoteCall { profileService.getProfile(userId).toProfile() }

    /**
     * offset reaches the service unchanged, and this class does no paging arithmetic.
     */
    override suspend fun getPosts(userId: String, offset: Int): LandaZoResponse<PostsPage> =
        remoteCall { profileService.getPosts(userId, offset).toPostsPage() }

    override suspend fun follow(userId: String): LandaZoResponse<Unit> =
        remoteCall { profileService.follow(userId) }

    override suspend fun unFollow(userId: String): LandaZoResponse<Unit> =
        remoteCall { profileService.unFollow(userId) }
}
