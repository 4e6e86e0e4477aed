/*
 * Clears the typing state of one conversation through the typing repository. It skips the call
 * when the id is absent.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.ConversationTypingRepository

internal class RemoveTypingUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository,
) : BaseUseCase<RemoveTypingUseCase.InParams, Unit>() {

    /**
     * RemoveTyping usecase InParams
     *
     * @param conversationId
     */
    class InParams(val conversationId: String?)

    public override suspend fun execute(params: InParams) {
        /**
         * Null, empty and whitespace-only ids return without touching the repository. Past this
         * check, the compiler treats the id as non-null.
         */
        if (params.conversationId.isNullOrBlank()) return
        conversationTypingRepository.removeTyping(params.conversationId)
    }
}
