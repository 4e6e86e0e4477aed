package landaZo.core.data.source.profile

import landaZo.core.data.remote.model.responses.LandaZoResponse

interface ProfileDataSourceContract {

    interface Remote {
        suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String>
    }
}
