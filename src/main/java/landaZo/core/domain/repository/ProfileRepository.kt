package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse

interface ProfileRepository {
    suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String>
}
