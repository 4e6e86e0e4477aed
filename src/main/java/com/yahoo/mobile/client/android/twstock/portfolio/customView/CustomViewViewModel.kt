/*
 * Holds the screen state for picking, creating, editing, reordering and deleting portfolio custom
 * views, exposed as read-only StateFlows over private MutableStateFlows. The edit flow runs
 * through startEditCustomView, which seeds editUiState; the field add, remove and move calls
 * change it, and completeEdit saves it through the repository, closes the dialog and reloads the
 * list. Selection lives in two places: optionSelected is the pending choice in the picker, while
 * PortfolioManager.viewMode is the applied mode that selectViewMode writes. Update and delete keep
 * both in step. Startup loads the view list and follows the subscription flag that enables the
 * feature.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CustomViewViewModel(
    private val repository: CustomViewRepository = CustomViewRepository(),
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {

    /**
     * Ignores modelClass and always builds the view model with its default repository and
     * SubscriptionManager.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CustomViewViewModel() as T
        }
    }

    /**
     * Starts from the subscription manager's current answer, then the userFeature collector in
     * init overwrites it.
     */
    private val _customViewEnabled = MutableStateFlow(subscriptionManager.isPortfolioCustomViewEnable())
    val customViewEnabled = _customViewEnabled.asStateFlow()

    /**
     * Pending picker choice, seeded from the applied mode; changing it does not change
     * PortfolioManager.viewMode.
     */
    private val _optionSelected = MutableStateFlow(PortfolioManager.viewMode)
    val optionSelected = _optionSelected.asStateFlow()

    private val _customViewModes = MutableStateFlow<List<ViewMode.CustomView>>(emptyList())
    val customViewModes = _customViewModes
        .asStateFlow()

    /**
     * Puts the default view first, so views [A, B] become [DefaultTwView, A, B]. Eager sharing
     * keeps the value current with no collectors, and the initial value equals the result for an
     * empty list.
     */
    val allViewModes = _customViewModes.mapLatest {
        listOf(ViewMode.DefaultTwView) + it
    }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf(ViewMode.DefaultTwView))

    private val _showEditDialog = MutableStateFlow(false)
    val showEditDialog = _showEditDialog
        .asStateFlow()

    private val _showManageDialog = MutableStateFlow(false)
    val showManageDialog = _showManageDialog
        .asStateFlow()

    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig = _snackbarConfig
        .asStateFlow()

    /**
     * A null viewId here means completeEdit creates a new view instead of updating one.
     */
    private val _editUiState = MutableStateFlow<EditCustomView>(
        EditCustomView(
            name = "",
            selectedCustomFields = emptyList(),
            selectableFieldGroups = PortfolioManager.customFieldGroups
        )
    )
    val editUiState = _editUiState.asStateFlow()

    private val _showVipPopup = MutableStateFlow(false)
    val shouldShowVipPopup: StateFlow<Boolean> = _showVipPopup.asStateFlow()

    /**
     * Copies each group from PortfolioManager with the already selected fields removed, so a field
     * cannot be offered twice. A group with fields [a, b, c] and selection [b] yields [a, c];
     * groups left empty stay in the list.
     */
    private fun getSelectableFieldGroup(selectedFields: List<CustomField>): List<CustomFieldGroup> {
        val customFieldGroupSelectable = PortfolioManager.customFieldGroups
        return customFieldGroupSelectable.map { group ->
            group.copy(
                fields = group.fields.filterNot { field ->
                    field in selectedFields
                }
            )
        }
    }

    private val observeCustomEnableJob: Job

    init {
        // Fetches fresh views; if that throws, the handler falls back to the cached
        // PortfolioManager.customViews.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _customViewModes.value = PortfolioManager.customViews
        }) {
            _customViewModes.value = PortfolioManager.refreshCustomViews()
        }
        // Null feature or missing flag is written as false. The job is kept so onCleared can
        // cancel it.
        observeCustomEnableJob = viewModelScope.launch {
            subscriptionManager.userFeature
                // Only a known previous portfolio-view flag can count as unchanged
                .distinctUntilChanged { old, new ->
                    old?.advance?.portfolioView?.equals(new?.advance?.portfolioView) ?: false
                }
                .collect { feature ->
                    _customViewEnabled.value = feature?.advance?.portfolioView ?: false
                }
        }
    }

    /**
     * Remove-then-insert move: [a, b, c] from 0 to 2 drops a to give [b, c], then inserts at 2 to
     * give [b, c, a]. Out-of-range indices throw. Selectable groups are not recomputed because the
     * set of fields is unchanged.
     */
    fun onRowMoved(from: Int, to: Int) {
        val selectedList = _editUiState.value.selectedCustomFields.toMutableList()
        selectedList.add(to, selectedList.removeAt(from))
        _editUiState.value = _editUiState.value.copy(selectedCustomFields = selectedList, hasChange = true)
    }

    fun onNameValueChanged(value: String) {
        _editUiState.value = _editUiState.value.copy(
            name = value,
            hasChange = true
        )
    }

    /**
     * The new order is shown at once, and the server call runs in the coroutine. If it throws, the
     * handler shows a warning and puts back the list captured in prev.
     */
    fun onCustomViewRowMoved(from: Int, to: Int) {
        val prev = _customViewModes.value
        val newList = prev.toMutableList()
        newList.add(to, newList.removeAt(from))

        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _snackbarConfig.value = StockSnackbarConfig(
                style = StockSnackbarStyle.Warning,
                message = string(R.string.error_other)
            )
            _customViewModes.value = prev
        }) {
            val viewIds = newList.map { it.viewId }
            repository.updateCustomViewsOrder(viewIds)
        }
        _customViewModes.value = newList
    }

    fun addField(field: CustomField) {
        val list = _editUiState.value.selectedCustomFields.toMutableList()
        list.add(field)
        _editUiState.value = _editUiState.value.copy(
            selectedCustomFields = list,
            selectableFieldGroups = getSelectableFieldGroup(list),
            hasChange = true
        )
    }

    fun removeField(field: CustomField) {
        val list = _editUiState.value.selectedCustomFields.toMutableList()
        list.remove(field)
        _editUiState.value = _editUiState.value.copy(
            selectedCustomFields = list,
            selectableFieldGroups = getSelectableFieldGroup(list),
            hasChange = true
        )
    }

    fun addAllFields(group: CustomFieldGroup) {
        val list = _editUiState.value.selectedCustomFields.toMutableList()
        // Looks the group up among the already filtered selectable groups, so only fields not yet
        // selected are added. A group that matches no entry adds nothing but still sets hasChange.
        list.addAll(_editUiState.value.selectableFieldGroups.find { it == group }?.fields.orEmpty())
        _editUiState.value = _editUiState.value.copy(
            selectedCustomFields = list,
            selectableFieldGroups = getSelectableFieldGroup(list),
            hasChange = true
        )
    }

    /**
     * Update or create is chosen by viewId. A null repository result skips the selection changes,
     * but the dialog still closes and the list reloads. An exception skips both and leaves the
     * dialog open behind the warning snackbar.
     */
    fun completeEdit() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _snackbarConfig.value = StockSnackbarConfig(
                style = StockSnackbarStyle.Warning,
                message = string(R.string.error_other)
            )
        }) {
            val uiState = _editUiState.value
            val viewId = uiState.viewId

            if (viewId != null) {
                repository.updateCustomView(viewId, uiState.name, uiState.selectedCustomFields)?.let { customView ->
                    if ((_optionSelected.value as? ViewMode.CustomView)?.viewId == customView.viewId) {
                        _optionSelected.value = customView
                    }
                    if ((PortfolioManager.viewMode as? ViewMode.CustomView)?.viewId == customView.viewId) {
                        PortfolioManager.viewMode = customView
                    }
                }
            } else {
                // A new view becomes only the pending choice; the applied mode stays as it was.
                repository.createCustomView(uiState.name, uiState.selectedCustomFields)?.let { view ->
                    _optionSelected.value = view
                }
            }
            dismissEditDialog()
            _customViewModes.value = repository.getCustomView()
        }
    }

    fun dismissEditDialog() {
        _showEditDialog.value = false
    }

    fun dismissManageDialog() {
        _showManageDialog.value = false
    }

    fun dismissVipPopup() {
        _showVipPopup.value = false
    }

    /**
     * Returns the applied mode, which can differ from optionSelected while the picker is open.
     */
    fun getCurrentViewMode(): ViewMode {
        return PortfolioManager.viewMode
    }

    fun onOptionSelect(option: ViewMode) {
        _optionSelected.value = option
    }

    override fun onCleared() {
        // Stops the feature-flag observer explicitly before the base class clears the scope.
        observeCustomEnableJob.cancel()
        super.onCleared()
    }

    /**
     * Deletes, reloads the list, then resets any pending or applied selection equal to the deleted
     * view to DefaultTwView. These checks use equality, whereas completeEdit compares viewId.
     */
    fun removeCustomView(customView: ViewMode.CustomView) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _snackbarConfig.value = StockSnackbarConfig(
                style = StockSnackbarStyle.Warning,
                message = string(R.string.error_other)
            )
        }) {
            repository.deleteCustomView(customView)
            _customViewModes.value = repository.getCustomView()
            if (_optionSelected.value == customView) {
                _optionSelected.value = ViewMode.DefaultTwView
            }

            if (PortfolioManager.viewMode == customView) {
                PortfolioManager.viewMode = ViewMode.DefaultTwView
            }
        }
    }

    fun selectViewMode(option: ViewMode) {
        PortfolioManager.viewMode = option
    }

    fun showManageDialog() {
        _showManageDialog.value = true
    }

    fun showVipPopup() {
        _showVipPopup.value = true
    }

    /**
     * With no argument the form starts with an empty name and ViewMode.defaultSelectFields.
     * hasChange is not passed here, so it takes EditCustomView's default and earlier edits are
     * discarded.
     */
    fun startEditCustomView(customView: ViewMode.CustomView? = null) {
        _showEditDialog.value = true
        val customFields = customView?.customFields ?: ViewMode.defaultSelectFields
        _editUiState.value = EditCustomView(
            viewId = customView?.viewId,
            name = customView?.name.orEmpty(),
            selectedCustomFields = customFields,
            selectableFieldGroups = getSelectableFieldGroup(customFields),
        )
    }

    companion object {
        private val TAG = CustomViewViewModel::class.java.simpleName
    }
}
