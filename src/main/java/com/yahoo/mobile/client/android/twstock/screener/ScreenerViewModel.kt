/*
 * Holds the screen state for saved and predefined screener lists and exposes it to the UI as
 * read-only StateFlows. On creation it starts reloading the saved list on every account event and
 * fetches criteria groups. Edits and deletes go to the repository, then reload the saved list. Row
 * reordering updates the UI before the server answers and restores the old order if the request
 * fails. Dialog, popup, snackbar and pager flags are plain values that the UI sets and clears
 * through the paired show and dismiss methods.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScreenerViewModel(
    private val repository: ScreenerRepository = ScreenerRepository(),
    private val preferenceManager: StockPreferenceManager = StockPreferenceManager,
    private val accountHelper: AccountHelper = AccountHelper,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager,
    private val screenerCriteriaManager: ScreenerCriteriaManager = ScreenerCriteriaManager,
) : ViewModel() {

    /**
     * Which popup the UI should display; it is set through showPopup, and a null value in
     * _showPopup means no popup is showing.
     */
    sealed class Popup {
        object FullCapacity : Popup()
        object Notification : Popup()
        data class HasSubscribedCriteria(val screenerId: String, val screenerTitle: String) :
            Popup()
    }

    /**
     * Empty-state error used when the repository returns an empty list; both the saved and the
     * predefined lists use it.
     */
    object NoData :
        Error(
            Error.PresentType.EmptyView(
                R.drawable.img_empty_cloud_portfolio_add_symbol,
                string(R.string.screener_saved_empty_data),
                string(R.string.screener_add),
            ),
        )

    object NoLogin :
        Error(
            Error.PresentType.EmptyView(
                R.drawable.img_empty_cloud_portfolio_login,
                string(R.string.screener_no_login),
                string(R.string.sector_compare_table_empty_action_login),
            ),
        )

    /**
     * Returns true after putting the saved list into the NoLogin error, so the caller skips the
     * network request; the predefined list has no such gate.
     */
    private fun handleNonLogin(): Boolean = if (!accountHelper.isUserLoggedIn()) {
        _uiSavedListState.value = State.Error(NoLogin)
        true
    } else {
        false
    }

    /**
     * Assigned in init through observeAccountStatus, so it is set before onCleared can cancel it.
     */
    private lateinit var observeLoginStatusJob: Job

    private fun observeAccountStatus() {
        observeLoginStatusJob =
            viewModelScope.launch(
                CoroutineExceptionHandler { _, exception ->
                    Log.e(TAG, "observeLoginStatus failed $exception")
                },
            ) {
                // Every account event triggers a saved-list reload. loadSavedList launches its own
                // coroutine and returns at once, so collectLatest cancelling an earlier block does
                // not cancel a load already in flight.
                accountHelper.accountEventStateFlow.collectLatest {
                    loadSavedList()
                }
            }
    }

    override fun onCleared() {
        observeLoginStatusJob.cancel()
        super.onCleared()
    }

    /**
     * One-shot request for the pager. The UI should call clearPagerIndexSetter after acting on it,
     * because a StateFlow does not re-emit a value equal to the current one.
     */
    fun setPagerIndex(index: Int) {
        _pagerIndexSetter.value = index
    }

    fun clearPagerIndexSetter() {
        _pagerIndexSetter.value = null
    }

    /**
     * Starts as Loading until the first load result or the NoLogin check replaces it.
     */
    private val _uiSavedListState = MutableStateFlow<State<List<ScreenerItem>>>(State.Loading)
    val uiSavedListState: StateFlow<State<List<ScreenerItem>>> = _uiSavedListState.asStateFlow()

    private val _uiPreListState = MutableStateFlow<State<List<ScreenerItem>>>(State.Loading)
    val uiPreListState: StateFlow<State<List<ScreenerItem>>> = _uiPreListState.asStateFlow()

    private val _uiSavedHasNotification = MutableStateFlow(false)
    val uiSavedHasNotification = _uiSavedHasNotification.asStateFlow()

    private val _uiPreHasNotification = MutableStateFlow(false)
    val uiPreHasNotification = _uiPreHasNotification.asStateFlow()

    private val _showEditDialog = MutableStateFlow(false)
    val showEditDialog = _showEditDialog.asStateFlow()

    /**
     * A null value means no snackbar; this class only sets these configs, so clearing them is left
     * to the collector.
     */
    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig = _snackbarConfig.asStateFlow()

    private val _editSnackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val editSnackbarConfig = _editSnackbarConfig.asStateFlow()

    private val _showPopup = MutableStateFlow<Popup?>(null)
    val showPopup = _showPopup.asStateFlow()

    private val _showPermissionPopup = MutableStateFlow(false)
    val showPermPopup = _showPermissionPopup.asStateFlow()

    private val _pagerIndexSetter = MutableStateFlow<Int?>(null)
    val pagerIndexSetter = _pagerIndexSetter.asStateFlow()

    /**
     * Must stay below the flow properties: Kotlin initializes in declaration order, and the
     * launched collector may call loadSavedList, which writes _uiSavedListState.
     */
    init {
        observeAccountStatus()
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "screenerCriteriaManager get criteria groups failed-$exception")
            },
        ) {
            // The result is not kept here, and a failure is only logged.
            screenerCriteriaManager.getCriteriaGroups()
        }
    }

    fun loadSavedList() {
        if (handleNonLogin()) return

        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                // A failure anywhere in the load replaces the list with an error state built from
                // the exception.
                _uiSavedListState.value = State.createError(exception)
            },
        ) {
            val response = repository.getScreenerSavedList()
            if (response.isEmpty()) {
                // On an empty response the notification flag keeps its previous value.
                _uiSavedListState.value = State.Error(NoData)
                return@launch
            }
            // Screeners without a title or id are skipped
            val result = response.mapNotNull { screener: Screener ->
                val title = screener.title ?: return@mapNotNull null
                val screenerId = screener.screenerId ?: return@mapNotNull null
                ScreenerItem(
                    title,
                    screener.description,
                    screenerId,
                    screener.symbolsCount ?: 0,
                    screener.hasNotification ?: false,
                    screener.hasSubscribedCriteria ?: false,
                    false,
                )
            }
            _uiSavedListState.value = State.Success(result)
            // True if at least one saved screener has a notification.
            _uiSavedHasNotification.value = result.any { it.hasNotification }
        }
    }

    /**
     * Same mapping as loadSavedList, but there is no login check, and the list state and
     * notification flag are separate.
     */
    fun loadPredefinedList() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                _uiPreListState.value = State.createError(exception)
            },
        ) {
            val response = repository.getScreenerPredefinedList()
            if (response.isEmpty()) {
                _uiPreListState.value = State.Error(NoData)
                return@launch
            }
            // Screeners without a title or id are skipped
            val result = response.mapNotNull { screener: Screener ->
                val title = screener.title ?: return@mapNotNull null
                val screenerId = screener.screenerId ?: return@mapNotNull null
                ScreenerItem(
                    title,
                    screener.description,
                    screenerId,
                    screener.symbolsCount ?: 0,
                    screener.hasNotification ?: false,
                    screener.hasSubscribedCriteria ?: false,
                    true,
                )
            }
            _uiPreListState.value = State.Success(result)
            _uiPreHasNotification.value = result.any { it.hasNotification }
        }
    }

    fun updateScreenerInfo(updatedItem: ScreenerItem) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            },
        ) {
            // The saved list is reloaded only after this call succeeds; on failure the error is
            // only logged and the UI state is left untouched.
            repository.updateScreenerSavedInfo(
                updatedItem.screenerId,
                updatedItem.title,
                updatedItem.desc,
            )
            loadSavedList()
        }
    }

    fun deleteScreener(screenerId: String) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            },
        ) {
            // As with updates, the reload runs only if the delete succeeds.
            repository.deleteScreenerSaved(screenerId)
            loadSavedList()
        }
    }

    /**
     * Does nothing unless the saved list is in a success state. Both positions must be valid
     * indices, because the move runs outside the coroutine.
     */
    fun onRowMoved(fromPosition: Int, toPosition: Int) {
        val uiList = _uiSavedListState.value.getOrNull() ?: return
        val newUiList = uiList.toMutableList().apply {
            // removeAt runs first, so toPosition indexes the shortened list; for example, [A,B,C]
            // with from 0 and to 2 becomes [B,C] and then [B,C,A].
            add(toPosition, removeAt(fromPosition))
        }
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)

                _editSnackbarConfig.value =
                    StockSnackbarConfig(
                        StockSnackbarStyle.Warning,
                        string(R.string.error_other),
                    )

                // Restores the order captured before the move, so the UI matches the server again.
                _uiSavedListState.value = State.Success(uiList)
            },
        ) {
            // The server receives the full new order as a list of screener ids.
            val orders = newUiList.map { it.screenerId }
            repository.updateScreenerSavedOrder(orders)
        }
        // Shows the new order right away, without waiting for the server response.
        _uiSavedListState.value = State.Success(newUiList.toList())
    }

    /**
     * The preference set holds the IDs of cues already shown, so the cue is due until
     * setFeatureCueShown adds this ID.
     */
    val shouldShowPredefinedFeatureCue: Boolean
        get() = preferenceManager.needToShowOneTimeFeatureCue
            .contains(FEATURE_CUE_ID)
            .not()

    fun setFeatureCueShown() {
        // The set is reassigned rather than changed in place, so the property setter receives the
        // whole new set.
        preferenceManager.needToShowOneTimeFeatureCue = preferenceManager
            .needToShowOneTimeFeatureCue + FEATURE_CUE_ID
    }

    fun isSubscribed(): Boolean = subscriptionManager.isScreenerSavedEnable()

    /**
     * The message includes the subscription's maximum number of saved screeners.
     */
    fun showSubscribedFullCapacitySnackbar() {
        _snackbarConfig.value =
            StockSnackbarConfig(
                StockSnackbarStyle.Warning,
                string(
                    R.string.subscription_screener_saved_exceed_capacity_subscribed,
                    subscriptionManager.getMaxScreenerSaveds(),
                ),
            )
    }

    fun showCreateScreenerSuccessSnackbar() {
        _snackbarConfig.value =
            StockSnackbarConfig(
                StockSnackbarStyle.Success,
                string(R.string.screener_create_save_success),
            )
    }

    fun showEditDialog() {
        _showEditDialog.value = true
    }

    fun dismissDialog() {
        _showEditDialog.value = false
    }

    fun showPopup(popup: Popup) {
        _showPopup.value = popup
    }

    fun dismissPopup() {
        _showPopup.value = null
    }

    fun showNotificationPermissionPopup() {
        _showPermissionPopup.value = true
    }

    fun dismissNotificationPermissionPopup() {
        _showPermissionPopup.value = false
    }

    /**
     * Starts both loads independently; neither waits for the other.
     */
    fun refresh() {
        loadSavedList()
        loadPredefinedList()
    }

    val capacityState: SubscriptionManager.CapacityState
        get() {
            // A list that is loading or in an error state counts as size 0; for example, with a
            // maximum of 5 that gives Normal.
            val savedSize = uiSavedListState.value.getOrNull()?.size ?: 0
            val maxSize = subscriptionManager.getMaxScreenerSaveds()
            return when {
                // Example: with a maximum of 5, a size of 4 gives Normal, 5 gives Full and 6 gives
                // Exceed.
                savedSize < maxSize -> SubscriptionManager.CapacityState.Normal
                savedSize == maxSize -> SubscriptionManager.CapacityState.Full
                savedSize > maxSize -> SubscriptionManager.CapacityState.Exceed
                else -> SubscriptionManager.CapacityState.Invalid
            }
        }

    /**
     * True once the alert cue ID is in the preference set. This reads StockPreferenceManager
     * directly instead of the constructor's preferenceManager.
     */
    val hasShownAlertFeatureCue: Boolean
        get() = StockPreferenceManager.needToShowOneTimeFeatureCue.contains(
            FEATURE_CUE_ALERT_ID,
        )

    class Factory : ViewModelProvider.Factory {
        // Always builds the view model with its default dependencies, whatever modelClass is
        // requested.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ScreenerViewModel() as T
        }
    }

    companion object {
        private val TAG = ScreenerViewModel::class.java.simpleName
        /**
         * Keys stored in the preference set of shown feature cues.
         */
        private const val FEATURE_CUE_ID = "ScreenerPredefinedList"
        private const val FEATURE_CUE_ALERT_ID = "ScreenerAlert"
    }
}
