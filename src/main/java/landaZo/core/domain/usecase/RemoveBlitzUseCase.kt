/*
 * Removes the blitz entry for one conversation through the typing repository. It does nothing when
 * no usable id is given.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.ConversationTypingRepository

internal class RemoveBlitzUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository,
) : BaseUseCase<RemoveBlitzUseCase.InParams, Unit>() {

    /**
     * RemoveBlitz usecase InParams
     *
     * @param conversationId
     */
    class InParams(val conversationId: String?)

    public override suspend fun execute(params: InParams) {
        /**
         * A null, empty or whitespace-only id returns early. This check also lets the id be used
         * as non-null below.
         */
        if (params.conversationId.isNullOrBlank()) return
        conversationTypingRepository.removeBlitz(params.conversationId)
    }
}
