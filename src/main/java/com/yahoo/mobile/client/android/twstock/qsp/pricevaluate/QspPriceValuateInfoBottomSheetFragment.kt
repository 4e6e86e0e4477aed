package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import landaZo.sdk.R

class QspPriceValuateInfoBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Read only on first access; throws IllegalArgumentException if the fragment was created
     * without going through show().
     */
    private val bottomSheet: QspPriceValuateUiModel.Section.BottomSheet by lazy {
        arguments?.get(ARG_BOTTOM_SHEET) as? QspPriceValuateUiModel.Section.BottomSheet
            ?: throw IllegalArgumentException(ARG_BOTTOM_SHEET)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on every show, so the sheet reopens expanded rather than at its peek height.
        dialog.setOnShowListener { di ->
            // Open the sheet fully expanded when it is shown
            (dialog as? BottomSheetDialog)?.let {
                it.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed, not when the fragment is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    InfoBottomSheet(
                        bottomSheet,
                        { dismiss() },
                    )
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    companion object {
        private val TAG = QspPriceValuateInfoBottomSheetFragment::class.java.simpleName
        private const val ARG_BOTTOM_SHEET = "BOTTOM_SHEET"
        /**
         * The section is stored as a Parcelable under ARG_BOTTOM_SHEET, where the lazy bottomSheet
         * property reads it back.
         */
        fun show(bottomSheet: QspPriceValuateUiModel.Section.BottomSheet, fragmentManager: FragmentManager) {
            QspPriceValuateInfoBottomSheetFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_BOTTOM_SHEET, bottomSheet) }
            }.show(fragmentManager, TAG)
        }
    }
}
