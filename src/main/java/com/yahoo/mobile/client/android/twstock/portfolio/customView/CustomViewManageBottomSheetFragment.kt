package com.yahoo.mobile.client.android.twstock.portfolio.customView

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap

/**
 * Bottom sheet (bottom dialog) UI for managing view modes, depended on customViewEnabled
 *  - Can change custom view mode
 *  - Modify view mode name
 *  - Add/Delete field from custom view mode
 *  - Swap field order in custom view mode
 *  - Remove custom view mode
 */
class CustomViewManageBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment, so view model state is discarded when the sheet is dismissed and
     * destroyed.
     */
    private val viewModel by viewModels<CustomViewViewModel> { CustomViewViewModel.Factory() }

    /**
     * isChanged is true only after a check with a non-null view mode id. Cancel, back and empty
     * checks pass false.
     */
    interface OnDismissListener {
        fun onBottomSheetDismiss(isChanged: Boolean)
    }

    companion object {
        const val MAX_VIEW_MODE_NAME_LENGTH = 12
        const val MAX_CUSTOM_VIEW_MODE_COUNT = 5
        private val TAG = CustomViewManageBottomSheetFragment::class.java.simpleName
        fun show(fragmentManager: FragmentManager) {
            CustomViewManageBottomSheetFragment().show(fragmentManager, TAG)
        }
    }

    /**
     * Back press or an outside tap reports no change. Only a parent fragment that implements
     * OnDismissListener is told; otherwise the cancel is silent.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container can only be looked up once the dialog is shown, so the collapsed
        // state is applied in the show listener. If the view is not found, the default state is
        // kept.
        dialog.setOnShowListener {
            val bottomSheetDialog = dialog as? BottomSheetDialog
            val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(landaZo.sdk.R.id.design_bottom_sheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach, so state survives while the view is only detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(fitSystemBar = true) {
                    val context = LocalContext.current
                    // collectAsStateWithLifecycle pauses collection while the view lifecycle is
                    // below STARTED.
                    val customViewEnabled = viewModel.customViewEnabled.collectAsStateWithLifecycle()
                    val showEditDialog = viewModel.showEditDialog.collectAsStateWithLifecycle()
                    val optionSelected = viewModel.optionSelected.collectAsStateWithLifecycle()
                    val snackbarConfig = viewModel.snackbarConfig.collectAsStateWithLifecycle()
                    val customViewVipPopupShouldShow = viewModel.shouldShowVipPopup.collectAsStateWithLifecycle()

                    if (showEditDialog.value) {
                        // Edit state is collected only while the edit screen is shown, so it is
                        // not observed otherwise.
                        val editUiState = viewModel.editUiState.collectAsStateWithLifecycle()
                        CustomViewEditScreen(
                            customViewEditUiState = editUiState.value,
                            customViewEnabled = customViewEnabled.value,
                            onBackClick = viewModel::dismissEditDialog,
                            onAddField = viewModel::addField,
                            onRemoveField = viewModel::removeField,
                            onAddAllField = viewModel::addAllFields,
                            onNameValueChanged = viewModel::onNameValueChanged,
                            onSaveClick = viewModel::completeEdit,
                            onMove = viewModel::onRowMoved,
                            onVipClick = viewModel::showVipPopup,
                            onSubscribeClick = {
                                Tracker.logEvent(
                                    SubscribeTap.create(
                                        parentView = PortfolioScreenView.create(PortfolioScreenView.PSubSec.CustomField),
                                        featureName = string(R.string.subscription_action)
                                    )
                                )
                                SubscriptionManager.openSubscriptionPage(context)
                            })
                    }

                    val isManageDialogPresented = viewModel.showManageDialog.collectAsStateWithLifecycle()

                    if (isManageDialogPresented.value) {
                        // Custom view modes are collected only while the manage screen is
                        // presented.
                        val customViewModes = viewModel.customViewModes.collectAsStateWithLifecycle()
                        CustomViewManageScreen(
                            customViewModes.value,
                            snackbarConfig.value,
                            onBackClick = viewModel::dismissManageDialog,
                            onUpdateValue = viewModel::removeCustomView,
                            onAdd = { viewModel.startEditCustomView() },
                            onEditClick = viewModel::startEditCustomView,
                            onMove = viewModel::onCustomViewRowMoved
                        )
                    }

                    if (customViewVipPopupShouldShow.value) {
                        StockVipFeaturePopup(
                            stringResource(R.string.subscription_functionality),
                            stringResource(R.string.subscription_popup_description_custom_view),
                            PortfolioScreenView.create(PortfolioScreenView.PSubSec.CustomField),
                            viewModel::dismissVipPopup,
                            {
                                SubscriptionManager.openSubscriptionPage(context)
                            }
                        )
                    }

                    // Dismisses first and then reports to the parent. The check callback reports a
                    // change only when a view mode id was chosen. A null id skips selection and
                    // reports false, the same as back.
                    CustomViewBottomSheetScreen(viewModel = viewModel, onBackClick = {
                        dismiss()
                        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(false)
                    }, onCheckClick = { viewModeId ->
                        dismiss()
                        viewModeId?.let { viewModel.selectViewMode(it) }
                        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(viewModeId != null)
                    }, onAdd = {
                        viewModel.startEditCustomView()
                    }, onManageClick = {
                        if (customViewEnabled.value) {
                            viewModel.showManageDialog()
                        } else {
                            viewModel.showVipPopup()
                        }
                    }, optionSelected = optionSelected.value, onOptionSelect = { option ->
                        if (!customViewEnabled.value && option.isVipOnly()) {
                            viewModel.showVipPopup()
                        } else {
                            viewModel.onOptionSelect(option)
                        }
                    })
                }
            }
        }
    }

    /**
     * The container holding this view gets a transparent background, so only the Compose content
     * draws the sheet's background.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as View).setBackgroundColor(Color.Transparent.toArgb())
    }
}
