package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

/**
 * Has the comments service sign the upload of a comment's image under its public id.
 */
internal class CloudinarySignUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) : BaseUseCase<CloudinarySignUseCase.InParams, String>() {

    class InParams(val publicId: String, val timestamp: Long)

    override suspend fun execute(params: InParams): String =
        commentRepository.signImageUpload(params.publicId, params.timestamp)
}
