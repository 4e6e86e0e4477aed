/*
 * Converts response models from the remote layer into domain and common models, copying the fields
 * across one to one.
 */
package landaZo.core.data.remote

import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.core.data.remote.model.CompleteSSORemote
import landaZo.core.data.remote.model.StartSSORemote
import landaZo.core.data.remote.model.UserRemote
import landaZo.core.domain.model.User

/**
 * Turns what the comments service sends into the SDK's own models.
 */
object RemoteMapper {

    object UserMapper {
        /**
         * Every field is copied under the same name, with no defaults and no conversions.
         */
        fun toDomain(remote: UserRemote): User =
            User(
                id = remote.id,
                displayName = remote.displayName,
                userName = remote.userName,
                imageId = remote.imageId,
                registered = remote.registered,
                isStaff = remote.isStaff,
                ssoPrimaryKey = remote.ssoPrimaryKey,
                ssoData = remote.ssoData
            )
    }

    object AuthMapper {
        fun codeAToDomain(remote: StartSSORemote): StartSSOResponse =
            StartSSOResponse(success = remote.success, codeA = remote.codeA)

        /**
         * Only the success flag and the user's id are kept; the rest of the remote user is
         * dropped.
         */
        fun codeBToDomain(remote: CompleteSSORemote): CompleteSSOResponse =
            CompleteSSOResponse(success = remote.success, userId = remote.user.id)
    }
}
