/*
 * Pages through a conversation's comments as a state machine that decides how to react to each
 * event. Requests leave through the requestConversation callback, and results come back through
 * conversationLiveData while failures come back through onError. Each event is passed to the
 * current State, which swaps in the next state and posts PaginationEvent values for the UI to show
 * or hide views. postId must be set before refresh with default params or loadNextPage, since
 * createInParams applies !! to it. offset is shared by all states and is updated only from
 * non-empty responses.
 */
package landaZo.core.utils

import androidx.lifecycle.MutableLiveData
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.presentation.pagination.PaginationEvent

class ConversationPaginator(
    private val requestConversation: (GetConversationUseCase.InParams) -> Unit,
    private val pagingEventLiveData: MutableLiveData<PaginationEvent>
) {

    var postId: String? = null
    /**
     * Holds the offset for the next page request, taken from data.offset of the last non-empty
     * response. It starts at 0.
     */
    private var offset: Int = 0
    val conversationLiveData = MutableLiveData<Conversation>()
    private var state: State = Initial()

    init {
        // The observer stays attached for the paginator's lifetime. Non-null values are routed to
        // whichever state is current at delivery time.
        conversationLiveData.observeForever { conversation ->
            conversation?.let {
                state.newData(conversation)
            }
        }
    }

    /**
     * Only a first-page request shows the post loading indicator: offset 0 gives true, and offset
     * 20 gives false.
     */
    private fun createInParams(offset: Int) = GetConversationUseCase.InParams(
        postId = postId!!,
        offset = offset,
        shouldShowLoadingForPost = offset == 0
    )

    private fun fetchConversation(params: GetConversationUseCase.InParams) {
        requestConversation(params)
    }

    /**
     * The default argument is built at call time, so postId must already be set then.
     */
    fun refresh(params: GetConversationUseCase.InParams = createInParams(0)) {
        state.refresh(params)
    }

    fun loadNextPage() {
        state.loadNextPage()
    }

    fun onError(error: Throwable, conversationErrorType: ConversationErrorType) {
        state.fail(error, conversationErrorType)
    }

    /**
     * Every handler is a no-op by default, so a state ignores any event it does not override. For
     * example, loadNextPage is ignored while a refresh is in flight.
     */
    abstract class State {
        open fun refresh(params: GetConversationUseCase.InParams): Unit {}
        open fun loadNextPage(): Unit {}
        open fun newData(data: Conversation): Unit {}
        open fun fail(error: Throwable, conversationErrorType: ConversationErrorType): Unit {}
    }

    inner class Initial : State() {

        override fun loadNextPage() {
            state = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            fetchConversation(createInParams(offset))
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            // Forces offset 0 whatever the caller passed, so a refresh always restarts from the
            // first page.
            fetchConversation(params.copy(offset = 0))
        }

        /**
         * A non-empty response moves to Data if hasNext and otherwise to AllDataFetched, stores
         * the offset and hides the refresh indicator. An empty response moves to EmptyData and
         * shows the empty view.
         */
        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state =
                    if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }
    }

    /**
     * A first load with nothing on screen. Refresh and loadNextPage are ignored until a result or
     * an error arrives.
     */
    inner class RefreshingEmpty : State() {
        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state =
                    if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }
    }

    /**
     * Only refresh leaves the error screen, restarting at offset 0 without the pull-to-refresh
     * indicator.
     */
    inner class EmptyError : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            fetchConversation(params.copy(offset = 0))
        }
    }

    /**
     * Only refresh leaves the empty state. loadNextPage is ignored because no page exists yet.
     */
    inner class EmptyData : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            fetchConversation(params.copy(offset = 0))
        }
    }

    /**
     * At least one page is shown and hasNext was true, so both paging and refresh are allowed.
     */
    inner class Data : State() {
        override fun loadNextPage() {
            state = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            fetchConversation(createInParams(offset))
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            // Unlike RefreshingEmpty, this shows the refresh indicator because content is already
            // on screen.
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            fetchConversation(params.copy(offset = 0))
        }
    }

    inner class Refresh : State() {
        /**
         * A failed refresh goes back to Data and keeps the previous offset, so paging can
         * continue, and the error view is shown.
         */
        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = Data()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }

        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state =
                    if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }
    }

    inner class PageProgress : State() {
        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = Data()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
        }

        /**
         * On a non-empty page, only the state and the offset change, and no event is posted here.
         * An empty page hides the next-page loader and stops paging.
         */
        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state =
                    if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
            } else {
                pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))

                state = AllDataFetched()
            }
        }

        /**
         * A refresh during a page load switches to Refresh. Any later response, including the
         * pending page, is then handled by Refresh.newData.
         */
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            fetchConversation(params.copy(offset = 0))
        }
    }

    /**
     * Every page has been loaded, so loadNextPage is ignored and only refresh restarts from offset
     * 0.
     */
    inner class AllDataFetched : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            fetchConversation(params.copy(offset = 0))
        }
    }

    companion object
}
