/*
 * Backs a screen of per-event calendar push toggles: it loads the user's settings through the
 * repository, publishes them as a State flow, and writes each toggle back. Loads are driven by the
 * account event flow collected from init, so each account event triggers a reload. Toggles act
 * only on a Success state: the UI changes first, the repository call follows, and on failure the
 * old settings come back after a short delay while either a relogin dialog flag or a warning
 * snackbar is raised. The feature tip flag is read from preferences on load and cleared there when
 * dismissed.
 */
package com.yahoo.mobile.client.android.twstock.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.network.UnauthorizedException
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class CalendarNotificationSettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: CalendarRepository,
    private val accountHelper: AccountHelper,
    private val preferenceManager: StockPreferenceManager,
) : ViewModel() {

    companion object {
        private val TAG = CalendarNotificationSettingsViewModel::class.java.simpleName
    }

    /**
     * Holds the collector started in init so onCleared can cancel it.
     */
    private var observeLoginStatusJob: Job? = null

    /**
     * Starts as Loading and is reset to Loading by every fetchData; updateSetting and
     * onFeatureTipActionClicked do nothing unless it holds a Success.
     */
    private val _uiState = MutableStateFlow<State<CalendarNotificationSettingsModel>>(State.Loading)
    val uiState: StateFlow<State<CalendarNotificationSettingsModel>> = _uiState.asStateFlow()

    /**
     * Null means no snackbar; only update failures other than UnauthorizedException set it, and
     * nothing in this class clears it.
     */
    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    /**
     * Set true only when an update fails with UnauthorizedException, and reset by dismissDialog.
     */
    private val _showReloginAlertDialog = MutableStateFlow(false)
    val showReloginAlertDialog: StateFlow<Boolean> = _showReloginAlertDialog.asStateFlow()

    /**
     * No load is started here directly; loads happen when the account flow emits.
     */
    init {
        observeAccountStatus()
    }

    /**
     * Load failures become an Error state: UnauthorizedException maps to the fragment's non-login
     * error, others go through State.createError. If the repository returns null, the state stays
     * Loading as set by fetchData.
     */
    private fun getSettings() {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, exception)
            if (exception is UnauthorizedException) {
                _uiState.value = State.Error(CalendarNotificationSettingsFragment.nonLoginError)
            } else {
                _uiState.value = State.createError(exception)
            }
        }) {
            repository.getSymbolCalendarPush()?.let { push ->
                _uiState.value = State.Success(
                    CalendarNotificationSettingsModel(
                        showFeatureTip = preferenceManager.needToShowCalendarNotificationSettingsFeatureTip,
                        settings = push.toSettingsMap(),
                    )
                )
            }
        }
    }

    private fun observeAccountStatus() {
        observeLoginStatusJob = viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, "observeLoginStatus failed $exception")
        }) {
            // collectLatest cancels a pending block on a new event, but fetchData only launches a
            // separate coroutine and returns, so an earlier load can still finish and write its
            // result.
            accountHelper.accountEventStateFlow.collectLatest {
                fetchData()
            }
        }
    }

    /**
     * Missing flags count as false, so all nine event types get a definite value; a push with only
     * dividend = true maps to Dividend true and the other eight false.
     */
    private fun UserFeature.SymbolCalendarPush.toSettingsMap(): Map<CalendarEventType, Boolean> = mapOf(
        CalendarEventType.Dividend to (dividend ?: false),
        CalendarEventType.ShareHoldersMeeting to (shareHoldersMeeting ?: false),
        CalendarEventType.EarningsCall to (earningsCall ?: false),
        CalendarEventType.UnderWriting to (underWriting ?: false),
        CalendarEventType.CapitalIncrease to (capitalIncrease ?: false),
        CalendarEventType.CapitalReduction to (capitalReduction ?: false),
        CalendarEventType.FullDelivery to (fullDelivery ?: false),
        CalendarEventType.SuspendTransaction to (suspendTransaction ?: false),
        CalendarEventType.ResumeTransaction to (resumeTransaction ?: false),
    )

    /**
     * Reverse of toSettingsMap; a type absent from the map gives null for its field. Maps built
     * from toSettingsMap plus set calls hold all nine keys.
     */
    private fun Map<CalendarEventType, Boolean>.toSymbolCalendarPush(): UserFeature.SymbolCalendarPush = UserFeature.SymbolCalendarPush(
        dividend = this[CalendarEventType.Dividend],
        shareHoldersMeeting = this[CalendarEventType.ShareHoldersMeeting],
        earningsCall = this[CalendarEventType.EarningsCall],
        underWriting = this[CalendarEventType.UnderWriting],
        capitalIncrease = this[CalendarEventType.CapitalIncrease],
        fullDelivery = this[CalendarEventType.FullDelivery],
        suspendTransaction = this[CalendarEventType.SuspendTransaction],
        resumeTransaction = this[CalendarEventType.ResumeTransaction],
        capitalReduction = this[CalendarEventType.CapitalReduction],
    )

    fun dismissDialog() {
        _showReloginAlertDialog.value = false
    }

    /**
     * Public reload entry, also called for each account event.
     */
    fun fetchData() {
        _uiState.value = State.Loading
        getSettings()
    }

    override fun onCleared() {
        observeLoginStatusJob?.cancel()
        super.onCleared()
    }

    /**
     * When settings are not loaded, the click is ignored and the preference stays true.
     */
    fun onFeatureTipActionClicked() {
        _uiState.value.getOrNull()?.let { successUiState ->
            preferenceManager.needToShowCalendarNotificationSettingsFeatureTip = false
            _uiState.value = State.Success(
                successUiState.copy(
                    showFeatureTip = false
                )
            )
        }
    }

    /**
     * The new value is shown at once, for example Dividend turned on while it was off, and then
     * the full nine-flag map is sent.
     */
    fun updateSetting(eventType: CalendarEventType, checked: Boolean) {
        _uiState.value.getOrNull()?.let { successUiState ->
            val newSettings = successUiState.settings.toMutableMap().apply {
                set(eventType, checked)
            }
            _uiState.value = State.Success(
                successUiState.copy(settings = newSettings)
            )
            // The handler runs after the request coroutine has failed, so the rollback needs a
            // coroutine of its own.
            viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
                // Roll back to the previous settings after a short delay
                viewModelScope.launch {
                    // The rollback waits 100 ms before restoring the settings.
                    delay(100L)
                    // successUiState is the snapshot taken before the toggle, so this restores it
                    // whole, including showFeatureTip as it was then; changes made to the state in
                    // between are overwritten.
                    _uiState.value = State.Success(successUiState.copy(settings = successUiState.settings))
                }
                if (exception is UnauthorizedException) {
                    _showReloginAlertDialog.value = true
                } else {
                    _snackbarConfig.value = StockSnackbarConfig(
                        style = StockSnackbarStyle.Warning,
                        message = context.getString(R.string.calendar_notification_setting_update_error)
                    )
                }
            }) {
                // The settings the server returns, not newSettings, become the shown state, merged
                // into the pre-toggle snapshot.
                repository.updateSymbolCalendarPush(newSettings.toSymbolCalendarPush()).let { push ->
                    _uiState.value = State.Success(
                        successUiState.copy(
                            settings = push.toSettingsMap()
                        )
                    )
                }
            }
        }
    }
}
