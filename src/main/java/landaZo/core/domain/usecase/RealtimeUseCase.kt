/*
 * Reads the realtime state of one conversation for the current user, passes it to the comment
 * repository's realtime conversation update, and returns the same data to the caller. The user id
 * is resolved first because the conversation repository needs it, together with the post,
 * conversation and timestamp, to read the data.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConversationRepository

internal class RealtimeUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository,
    private val commentRepository: CommentRepository,
    private val getUserIdUseCase: GetUserIdUseCase,
) : BaseUseCase<RealtimeUseCase.InParams, RealtimeUseCase.OutParams>() {

    /**
     * Realtime usecase InParams
     *
     * @param postId
     * @param conversationId
     * @param timeStamp
     * @param availability
     */
    data class InParams(
        val postId: String,
        val conversationId: String,
        val timeStamp: Long,
        val availability: RealTimeAvailability?,
    )

    /**
     * Realtime usecase OutParams
     *
     * @property realtimeData
     */
    class OutParams internal constructor(
        val realtimeData: RealtimeData,
    )

    override suspend fun execute(params: InParams): OutParams {
        val userId = getUserIdUseCase.execute()
        val data = conversationRepository.readRealtimeData(
            postId = params.postId,
            conversationId = params.conversationId,
            timestamp = params.timeStamp,
            userId = userId
        )
        /**
         * This update runs before the return, so the comment repository has already received the
         * data when the caller gets it. The availability may be null and is passed through
         * unchanged.
         */
        commentRepository.updateConversationInRealtime(
            postId = params.postId,
            data = data,
            availabilities = params.availability
        )
        return OutParams(data)
    }
}
