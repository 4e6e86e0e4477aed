/*
 * Forwards profile work to the remote profile source. This covers requesting a single-use token
 * with the auth token and an optional openwebToken, loading a profile, paging a user's posts by
 * offset, and following or unfollowing. Each call returns the source's LandaZoResponse unchanged,
 * and nothing is cached.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.domain.model.PostsPage
import landaZo.core.domain.model.Profile
import landaZo.core.domain.repository.ProfileRepository

internal class ProfileRepositoryImpl @Inject constructor(
    private val remoteDataSource: ProfileDataSourceContract.Remote
) : ProfileRepository {
    /**
     * openwebToken may be null and is passed on unchanged.
     */
    override suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String> =
        remoteDataSource.getSingleUseToken(postId, authToken, openwebToken)

    override suspend fun getProfile(userId: String): LandaZoResponse<Profile> = remoteDataSource.getProfile(userId)

    override suspend fun getPosts(userId: String, offset: Int): LandaZoResponse<PostsPage> =
        remoteDataSource.getPosts(userId, offset)

    override suspend fun follow(userId: String): LandaZoResponse<Unit> = remoteDataSource.follow(userId)

    override suspend fun unFollow(userId: String): LandaZoResponse<Unit> = remoteDataSource.unFollow(userId)
}
