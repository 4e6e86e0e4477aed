/*
 * Loads one page of a user's posts, starting at the given offset, from the profile repository and
 * returns its response unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.PostsPage
import landaZo.core.domain.repository.ProfileRepository

class GetPostsUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    suspend fun execute(userId: String, offset: Int): LandaZoResponse<PostsPage> =
        profileRepository.getPosts(userId, offset)
}
