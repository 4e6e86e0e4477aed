/*
 * Sends a typing notice for one post through CommentRepository, pairing the post id with the
 * conversation id stored for that post in shared preferences.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

/**
 * Tells the comments service that the user is writing in the post's conversation.
 */
internal class TypingCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) : BaseUseCase<TypingCommentUseCase.InParams, Unit>() {

    class InParams(val postId: String)

    override suspend fun execute(params: InParams) {
        /**
         * The conversation id is read fresh at each call, so the latest stored one is sent.
         */
        commentRepository.typingComment(params.postId, sharedPreferencesProvider.getConversationId(params.postId))
    }
}
