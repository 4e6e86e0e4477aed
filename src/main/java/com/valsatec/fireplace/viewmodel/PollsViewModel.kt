/*
 * Drives one poll screen. On creation it merges the experience, vote-count and auth flows into a
 * single ScreenState that the UI reads through experienceState. Item clicks become saved answers,
 * followed by a refresh of the user's results. Login is deferred: openLogin remembers the tapped
 * item, and after login updateLogin fetches the user's answers and replays that click only if none
 * exist yet. The lateinit results field is filled only along these paths, so the results getters
 * need a stored or clicked answer first.
 */
package com.valsatec.fireplace.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.valsatec.fireplace.Fireplace
import com.valsatec.fireplace.core.common.AuthState
import com.valsatec.fireplace.core.common.UiState
import com.valsatec.fireplace.core.datamodel.InteractiveExperience
import com.valsatec.fireplace.core.datamodel.InteractivityResults
import com.valsatec.fireplace.core.datamodel.Item
import com.valsatec.fireplace.core.datamodel.SelectableItem
import com.valsatec.fireplace.core.tracking.interfaces.IFireplaceAnalytics
import com.valsatec.fireplace.events.Event
import com.valsatec.fireplace.usecases.AnswerUseCase
import com.valsatec.fireplace.usecases.AuthUseCase
import com.valsatec.fireplace.usecases.GetExperienceUseCase
import com.valsatec.fireplace.usecases.VotesUseCase
import com.valsatec.fireplace.utils.formatVotes
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel to manage interaction with the Polls view, exposing a property to access Experience data.
 * There will be one ViewModel per Experience. This version uses Compose UI, specifically state management.
 */

class PollsViewModel(
    private val getExperienceUseCase: GetExperienceUseCase,
    private val answerUseCase: AnswerUseCase,
    private val votesUseCase: VotesUseCase,
    private val authUseCase: AuthUseCase,
    private val fireplaceAnalytics: IFireplaceAnalytics,
    private val id: String,
    savedStateHandle: SavedStateHandle? = null
) : ViewModel() {

    companion object {
        const val TAG = "ComposeVM"
        /**
         * Always builds a PollsViewModel with the given use cases and id, whatever modelClass asks
         * for. The cast to T is unchecked, and savedStateHandle is not passed, so it stays null.
         */
        fun provideFactory(
            getExperienceUseCase: GetExperienceUseCase,
            answerUseCase: AnswerUseCase,
            votesUseCase: VotesUseCase,
            authUseCase: AuthUseCase,
            fireplaceAnalytics: IFireplaceAnalytics,
            id: String
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return PollsViewModel(
                        getExperienceUseCase,
                        answerUseCase,
                        votesUseCase,
                        authUseCase,
                        fireplaceAnalytics,
                        id
                    ) as T
                }
            }
        }

        /**
         * Pairs the i-th selectable item with its count, looping once per entry in
         * selectionCounts, so rows follow selectableItem order. Example: counts {a:3, b:9}, items
         * [a, b] and totalVotes 12 give (3, a, 0.25) and (9, b, 0.75). totalVotes is taken as
         * given, not summed from the counts.
         */
        fun resultTripleMapper(
            interactivityResults: InteractivityResults,
            selectableItem: List<SelectableItem>,
            totalVotes: Int
        ): List<Triple<Int, SelectableItem, Float>> {
            val result = mutableListOf<Triple<Int, SelectableItem, Float>>()
            for (item in 0 until interactivityResults.selectionCounts.size) {
                // Each item's id must be a key in selectionCounts and selectableItem needs at
                // least selectionCounts.size entries, or the !! or the index lookup throws. The
                // share is a 0–1 fraction, e.g. 3 of 12 votes gives 0.25; with totalVotes 0 it
                // is 0.
                val percents = if (totalVotes > 0) interactivityResults.selectionCounts[selectableItem[item].selectableItemId]!!.toFloat() / totalVotes else 0f
                result.add(
                    Triple(
                        interactivityResults.selectionCounts[selectableItem[item].selectableItemId]!!,
                        selectableItem[item],
                        percents
                    )
                )
            }
            val mappedResult = result.toList()
            Log.e(TAG, "tripleMapper: $mappedResult")
            return mappedResult
        }
    }

    /**
     * Single writable source for the screen. Each load emission replaces it with a new ScreenState
     * rather than a copy, so interactiveResults and isUserResponseSelected set earlier fall back
     * to their defaults.
     */
    private val mutableState: MutableStateFlow<ScreenState> = MutableStateFlow(
        ScreenState()
    )

    val experienceState: StateFlow<ScreenState> = mutableState.asStateFlow()

    /**
     * Assigned only on a Success emission in loadPollById; nothing else in the class reads it.
     */
    private lateinit var interactiveExperience: InteractiveExperience
    /**
     * Assigned by onItemClicked, its refresh coroutine and applyUserResults. Reading it before any
     * of these have run throws UninitializedPropertyAccessException.
     */
    private lateinit var interactivityResults: InteractivityResults

    /**
     * Item tapped before login, set by openLogin and cleared in handleLoginResults whether or not
     * it was replayed.
     */
    private var pendingItemId: String? = null

    /**
     * Holds the combined collection so each reload cancels the previous one instead of stacking
     * collectors.
     */
    private var loadJob: Job? = null

    init {
        loadPollById(id)
    }

    fun isLoggedIn(): AuthState {
        return mutableState.value.loggedIn
    }

    /**
     * Compares against the first stored selection only. first() throws if userSelections is empty.
     */
    fun isAnswer(selectedItemId: String): Boolean {
        return getFirstUserSelection() == selectedItemId
    }

    /**
     * Uses the vote count from the votes flow; only exactly 1 is singular, so 0 gives "0 votes".
     */
    fun calculateVotes(): String {
        return if (experienceState.value.votes != 1L) {
            "${formatVotes(experienceState.value.votes)} votes"
        } else {
            "${formatVotes(experienceState.value.votes)} vote"
        }
    }

    private fun getFirstUserSelection(): String {
        return interactivityResults.userSelections.first()
    }

    /**
     * Uses totalVotes from the stored results, not the flow count. The single-vote case is
     * formatted with String.format instead of formatVotes.
     */
    fun totalVotesAsString(): String {
        return if (getTotalVotes() != 1) "${formatVotes(getTotalVotes())} votes" else String.format("%d vote", getTotalVotes())
    }

    private fun getTotalVotes(): Int {
        return interactivityResults.totalVotes
    }

    /**
     * Recomputed on every read. It throws if the first item or its selectableItems is null, or if
     * no results are stored yet.
     */
    val answersData: List<Triple<Int, SelectableItem, Float>>
        get() = resultTripleMapper(
            interactivityResults,
            currentItem?.selectableItems!!,
            getTotalVotes()
        )

    fun pollTitle(): String {
        // Reads the first item only. A present but empty items list makes get(0) throw, while a
        // null anywhere in the chain yields "".
        return experienceState.value.interactiveExperience?.experience?.experienceData?.items?.get(0)?.displayItem?.text ?: ""
    }

    fun pollSelectableItems(): List<SelectableItem>? {
        return experienceState.value.interactiveExperience?.experience?.experienceData?.items?.get(0)?.selectableItems
    }

    private val currentItem: Item?
        get() {
            return experienceState.value.interactiveExperience?.experience?.experienceData?.items?.get(0)
        }

    fun onEvent(event: Event) {
        when (event) {
            is Event.OnItemClicked -> onItemClicked(event.selectableItemId)
            // other events here
        }
    }

    private fun processPendingItem() {
        // Replays the remembered pre-login click as if it had just happened.
        pendingItemId?.also { onItemClicked(it) }
    }

    fun clearUserResponse() {
        // Does nothing unless both the experience id and the first item's id are non-blank.
        if (id.isNotBlank() && currentItem?.itemId?.isNotBlank() == true) {
            mutableState.update {
                it.copy(isLoading = true, isUserResponseSelected = false)
            }
            currentItem?.itemId?.also { answerUseCase.clearUserResponse(id, it) }

            // Restarts all three flows, so the cleared answer is read back fresh.
            loadPollById(id)
        }
    }

    private fun loadPollById(id: String) {
        // Both flows are created before the old job is cancelled; the experience flow is then
        // combined with them.
        val votesFlow = votesUseCase.getVotes(id)
        val authStateFlow = authUseCase()
        loadJob?.cancel()
        loadJob = getExperienceUseCase.invoke(id)
            .combine(votesFlow) { uiState: UiState<InteractiveExperience>, votes: Long ->
                uiState to votes
            }
            .combine(authStateFlow) { pair, authState ->
                Log.d("AuthUseCase", "getPollById: $authState")
                // combine emits only after every source has emitted once, then again on any later
                // change. So each vote or auth update re-runs this block, logging a view load and
                // calling updateLogin again.
                when (val uiState = pair.first) {
                    is UiState.Success -> {
                        mutableState.value =
                            ScreenState(
                                interactiveExperience = uiState.data,
                                votes = pair.second,
                                loggedIn = authState
                            )
                        Log.d("AuthUseCase", "getPollById: $authState ------1")
                        // Mirrors the loaded data into the lateinit field.
                        interactiveExperience = mutableState.value.interactiveExperience!!

                        fireplaceAnalytics.logViewLoad(id)

                        Log.d(TAG, "getPollById: ${experienceState.value.votes} ")

                        // Signed-in users get their stored answers fetched after every successful
                        // emission.
                        if (authState is AuthState.LoggedIn) {
                            updateLogin()
                        }
                    }
                    is UiState.Error -> {
                        // The error state carries only the message, "" when it is null.
                        mutableState.value = ScreenState(
                            error = uiState.message ?: ""
                        )
                        Log.d(TAG, "getPollById: ${uiState.message}")
                        fireplaceAnalytics.logError(
                            errorClass = UiState.Error::class.simpleName,
                            message = uiState.message ?: ""
                        )
                    }
                    is UiState.Loading -> {
                        mutableState.value = ScreenState(
                            isLoading = true
                        )
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun updateLogin() {
        Log.e(TAG, "updatingLogin")
        // refresh runs before get inside the coroutine, so the read sees refreshed answers. A null
        // result leaves the state untouched.
        viewModelScope.launch {
            answerUseCase.refresh(id)
            answerUseCase.get(
                experienceId = id,
                itemId = currentItem?.itemId ?: "",
            )?.also {
                handleLoginResults(it)
            }
        }
    }

    fun updateLoginStatus() {

        // Each call starts a new collector in viewModelScope without cancelling earlier ones. Only
        // the loggedIn field changes.
        authUseCase.refresh()
            .onEach {
                Log.d("AuthUseCase", "updateLoginStatus: $it")
                mutableState.update { value ->
                    value.copy(loggedIn = it)
                }
            }
            .launchIn(viewModelScope)

    }

    /**
     * Stores results and ends loading. An answer the user already gave takes precedence and the
     * pending click is dropped; otherwise the pending click is replayed. Either way the pending id
     * is cleared.
     */
    private fun handleLoginResults(results: InteractivityResults) {
        mutableState.update {
            Log.e(TAG, "loggedIn: updating login")
            it.copy(isLoading = false, interactiveResults = results)
        }

        Log.e(TAG, "loggedIn: $results")

        if (!applyUserResults(results)) {
            processPendingItem()
        }

        pendingItemId = null
    }

    fun onLoggedIn(resultCode: Int, data: Intent?) {
        // Login is recorded, the result is passed to the auth use case, and then answers are
        // fetched, in that order.
        Fireplace.onLogin()
        authUseCase.onResult(resultCode, data)
        updateLogin()
    }

    fun openLogin(context: Context, selectedItemId: String): Intent {
        // Remembered so the tap can be replayed once login results arrive.
        pendingItemId = selectedItemId
        return Fireplace.requestLogin(context)
    }

    private fun onItemClicked(itemId: String) {
        // Reads the current answers synchronously. If that returns null, nothing below runs: no
        // save, no refresh, no analytics.
        mutableState.update {
            it.copy(
                isUserResponseSelected = false,
                interactiveResults = answerUseCase.get(id, currentItem?.itemId ?: "")
            )
        }

        mutableState.value.interactiveResults?.also { results ->

            interactivityResults = results

            // Saved only when the first item's id is non-blank; see saveUserResponse.
            saveUserResponse(
                id, currentItem?.itemId, itemId
            )
            Log.e(TAG, "onClickedItem: $itemId")

            // Writes back the same results already held. isUserResponseSelected stays false until
            // the refresh read below succeeds.
            mutableState.update {
                it.copy(interactiveResults = results)
            }

            // The selection is shown once the refresh has run and the answers are read again.
            viewModelScope.launch {
                answerUseCase.refresh(id)
                answerUseCase.get(id, currentItem?.itemId ?: "")?.also { refreshed ->
                    interactivityResults = refreshed
                    mutableState.update {
                        it.copy(interactiveResults = refreshed, isUserResponseSelected = true)
                    }
                }
            }

            //Analytics
            mutableState.value.interactiveExperience?.experience?.also {
                // Logs the click and a results view together, with isLoggedIn always true, whether
                // or not the user is signed in.
                fireplaceAnalytics.logResponseClick(
                    experience = it,
                    experienceId = id,
                    selectedItemId = itemId
                )
                fireplaceAnalytics.logViewResults(
                    experience = it,
                    experienceId = id,
                    isLoggedIn = true
                )
            }
        }
    }

    /**
     * Returns true when the user already has a selection, which then marks the response as
     * selected. On false, state is left as is, though the results field is still overwritten.
     */
    private fun applyUserResults(results: InteractivityResults): Boolean {
        interactivityResults = results

        return if (results.userSelections.isNotEmpty()) {
            mutableState.update {
                it.copy(
                    isLoading = false,
                    interactiveResults = results,
                    isUserResponseSelected = true
                )
            }

            true
        } else {
            false
        }
    }

    private fun saveUserResponse(experienceId: String?, itemId: String?, selectedItemId: String?) {
        Log.e(TAG, "saveUserResponse: $experienceId ++ $itemId ++ $selectedItemId")
        // Blank or null ids on any of the three arguments skip the save silently.
        if (!experienceId.isNullOrBlank() && !itemId.isNullOrBlank() && !selectedItemId.isNullOrBlank()) {
            answerUseCase.invoke(experienceId, itemId, selectedItemId)
        }
    }


}
