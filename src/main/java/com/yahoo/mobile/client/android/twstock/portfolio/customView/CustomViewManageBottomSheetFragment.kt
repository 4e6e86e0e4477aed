/*
 * Shows a bottom sheet dialog whose content is a Compose tree driven by a CustomViewViewModel. The
 * sheet lists every view mode as a radio row. State flows from the view model decide whether an
 * edit screen, a manage screen and a VIP popup are composed alongside it. User actions go back to
 * view model methods, but the subscription gate is applied here: when customViewEnabled is false,
 * tapping Manage or a VIP-only mode opens the VIP popup instead. On close, a parent fragment that
 * implements OnDismissListener is told whether a different view mode was confirmed.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode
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
     * Fragment-scoped view model built by CustomViewViewModel.Factory; every screen composed below
     * shares this one instance and its flows.
     */
    private val viewModel by viewModels<CustomViewViewModel> { CustomViewViewModel.Factory() }

    /**
     * Implemented by the parent fragment to learn the outcome. isChanged is true only when the
     * complete button confirmed a mode other than the current one; cancel and the close button
     * report false.
     */
    interface OnDismissListener {
        fun onBottomSheetDismiss(isChanged: Boolean)
    }

    companion object {
        const val MAX_VIEW_MODE_NAME_LENGTH = 12
        /**
         * Read by CustomViewBottomSheetScreen: the Add button is hidden once the number of custom
         * view modes reaches this count.
         */
        const val MAX_CUSTOM_VIEW_MODE_COUNT = 5
        private val TAG = CustomViewManageBottomSheetFragment::class.java.simpleName
        /**
         * A new instance is shown under the class simple name as tag. Results are delivered
         * through parentFragment, so the listener is reached only when the given manager is a
         * fragment's child fragment manager; otherwise the cast yields null and nothing is
         * reported.
         */
        fun show(fragmentManager: FragmentManager) {
            CustomViewManageBottomSheetFragment().show(fragmentManager, TAG)
        }
    }

    /**
     * Runs when the framework cancels the dialog, such as on back or an outside touch. The
     * dismiss() calls below do not trigger onCancel, so each close path reports exactly once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(false)
    }

    /**
     * The sheet container exists only once the dialog is shown, so its behavior is set inside the
     * show listener. If the cast or the lookup fails, the state is left unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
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
        // The fragment's whole UI is this ComposeView; its composition is disposed when the
        // fragment's view lifecycle is destroyed.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme {
                    val context = LocalContext.current
                    // These states are collected with lifecycle awareness, so collection pauses
                    // while the fragment is below STARTED and recomposition follows each new
                    // value.
                    val customViewEnabled = viewModel.customViewEnabled.collectAsStateWithLifecycle()
                    val showEditDialog = viewModel.showEditDialog.collectAsStateWithLifecycle()
                    val optionSelected = viewModel.optionSelected.collectAsStateWithLifecycle()
                    val snackbarConfig = viewModel.snackbarConfig.collectAsStateWithLifecycle()
                    val customViewVipPopupShouldShow = viewModel.shouldShowVipPopup.collectAsStateWithLifecycle()

                    // editUiState is collected only inside this branch, so the edit screen and its
                    // state subscription exist only while showEditDialog is true.
                    if (showEditDialog.value) {
                        val editUiState = viewModel.editUiState.collectAsStateWithLifecycle()
                        // Each edit action is forwarded to the view model. The VIP page action
                        // first logs a SubscribeTap under the CustomField screen view, then opens
                        // the subscription page with the composition's context.
                        CustomViewEditScreen(
                            uiState = editUiState.value,
                            customViewEnabled = customViewEnabled.value,
                            onClose = viewModel::dismissEditDialog,
                            onAdd = viewModel::addField,
                            onRemove = viewModel::removeField,
                            onAddAll = viewModel::addAllFields,
                            onNameValueChange = viewModel::onNameValueChanged,
                            onComplete = viewModel::completeEdit,
                            onMove = viewModel::onRowMoved,
                            onShowVipPopup = viewModel::showVipPopup,
                            onShowVipPage = {
                                Tracker.logEvent(
                                    SubscribeTap.create(
                                        yi13nScreenView = PortfolioScreenView.create(PortfolioScreenView.PSubSec.CustomField),
                                        displayText = string(R.string.subscription_action)
                                    )
                                )
                                SubscriptionManager.openSubscriptionPage(context)
                            })
                    }

                    val isManageDialogPresented = viewModel.showManageDialog.collectAsStateWithLifecycle()

                    // The manage screen is composed only while showManageDialog is true, and
                    // customViewModes is collected only while it is visible.
                    if (isManageDialogPresented.value) {
                        val customViewModes = viewModel.customViewModes.collectAsStateWithLifecycle()
                        // onAdd calls startEditCustomView with no argument to begin a new mode.
                        // onEdit passes the method reference, so that call receives the mode
                        // chosen in the list.
                        CustomViewManageScreen(
                            customViewModes.value,
                            snackbarConfig.value,
                            onClose = viewModel::dismissManageDialog,
                            onRemove = viewModel::removeCustomView,
                            onAdd = { viewModel.startEditCustomView() },
                            onEdit = viewModel::startEditCustomView,
                            onMove = viewModel::onCustomViewRowMoved
                        )
                    }

                    // Both the edit screen and the Manage button can raise this popup;
                    // dismissVipPopup lowers it again through shouldShowVipPopup.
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
                    // change only when a view mode was chosen. A null mode skips selection and
                    // reports false, the same as back.
                    CustomViewBottomSheetScreen(model = viewModel, onDismiss = {
                        dismiss()
                        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(false)
                    }, onConfirm = { viewMode ->
                        dismiss()
                        viewMode?.let { viewModel.selectViewMode(it) }
                        (parentFragment as? OnDismissListener)?.onBottomSheetDismiss(viewMode != null)
                    }, onAddClick = {
                        viewModel.startEditCustomView()
                    }, onManageClick = {
                        if (customViewEnabled.value) {
                            // Managing custom modes needs customViewEnabled; without it, the popup
                            // is shown and the manage screen stays hidden.
                            viewModel.showManageDialog()
                        } else {
                            viewModel.showVipPopup()
                        }
                    }, selectedMode = optionSelected.value, onModeClick = { option ->
                        if (!customViewEnabled.value && option.isVipOnly) {
                            // A VIP-only mode tapped without customViewEnabled is not selected, so
                            // optionSelected keeps its previous value. All other taps update the
                            // pending selection, which takes effect only on confirm.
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
     * The sheet container behind the ComposeView is made transparent so the rounded top corners
     * drawn by the content show through. The cast assumes the view already has a parent here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as View).setBackgroundColor(Color.Transparent.toArgb())
    }
}

/**
 * Lists the modes read from the model, while the highlighted mode and every tap are supplied by
 * the caller. The complete button compares the caller's selectedMode with
 * model.getCurrentViewMode() and passes null when they match. This is how a confirm without a real
 * change is reported as false.
 */
@Composable
fun CustomViewBottomSheetScreen(
        model: CustomViewViewModel,
        onDismiss: () -> Unit,
        onConfirm: (ViewMode?) -> Unit,
        onAddClick: () -> Unit,
        onManageClick: () -> Unit,
        selectedMode: ViewMode,
        onModeClick: (ViewMode) -> Unit,
) {
    val modes by model.allViewModes.collectAsStateWithLifecycle()
    val customViewModes by model.customViewModes.collectAsStateWithLifecycle()
    val customViewEnabled by model.customViewEnabled.collectAsStateWithLifecycle()
    // Only the top corners are rounded, so the sheet's bottom edge meets the screen edge flush.
    val topCornersRounded = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .background(
                            color = StockTheme.colors.backgroundLevel2,
                            shape = topCornersRounded
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        StockBottomSheetHeader(
                title = stringResource(id = R.string.portfolio_custom_view_bottom_sheet_title),
                onCloseClick = onDismiss
        )
        Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // One row and divider per mode, in the order of allViewModes. selected is recomputed
            // by equality with selectedMode on each recomposition, so at most one row is checked
            // when modes are distinct.
            modes.forEach { mode ->
                Row(
                        modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                        selected = mode == selectedMode,
                                        onClick = { onModeClick(mode) },
                                        role = Role.RadioButton,
                                )
                                .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // enabled only greys the radio for VIP-only modes without customViewEnabled.
                    // The row's selectable has no enabled flag, so the row stays clickable, and
                    // that tap is how onModeClick raises the VIP popup.
                    StockRadioButton(
                            selected = mode == selectedMode,
                            onClick = { onModeClick(mode) },
                            enabled = customViewEnabled || !mode.isVipOnly
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                            text = mode.name,
                            color = StockTheme.colors.textPrimary,
                            fontSize = 18.sp,
                    )
                }
                // A divider follows every row, including the last one before the action row.
                StockDivider()
            }
            Row(
                    modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 56.dp)
                            .background(color = StockTheme.colors.backgroundLevel2)
                            .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The limit is checked against custom modes only. For example, with 4 custom modes
                // Add is shown; with 5 it is hidden along with its spacer, and Manage moves to the
                // start of the row.
                if (customViewModes.size < CustomViewManageBottomSheetFragment.MAX_CUSTOM_VIEW_MODE_COUNT) {
                    StockButton(
                            text = stringResource(R.string.portfolio_custom_view_bottom_sheet_add),
                            iconStart = R.drawable.ic_add,
                            size = StockButtonSize.Medium,
                            type = StockButtonType.Text,
                            onClick = onAddClick
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }

                // Manage is always shown; the caller decides whether it opens the manage screen or
                // the VIP popup.
                StockButton(
                        text = stringResource(R.string.portfolio_custom_view_bottom_sheet_manage),
                        iconStart = R.drawable.ic_listing,
                        size = StockButtonSize.Medium,
                        type = StockButtonType.Text,
                        onClick = onManageClick
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
        }
        // For example, if the current mode is A and the user picks B, onConfirm receives B. If the
        // user picks B and then A again, it receives null, and the parent is told nothing changed.
        StockButton(
                text = stringResource(id = R.string.portfolio_custom_view_complete),
                modifier = Modifier.padding(vertical = 16.dp, horizontal = 20.dp).fillMaxWidth(),
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                onClick = { onConfirm(if (selectedMode == model.getCurrentViewMode()) null else selectedMode) }
        )

    }
}
