/*
 * Shows a price-valuation explanation as a Material bottom sheet whose content is drawn with
 * Compose. show() stores the BottomSheet model as a Parcelable argument, and the lazy property
 * reads it back on first use. onCreateDialog opens the sheet fully expanded when it appears.
 * onCreateView hosts InfoBottomSheet in a ComposeView, and onViewCreated clears the container's
 * background. The header's close action calls dismiss().
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetHeader

class QspPriceValuateInfoBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Being lazy, a missing or wrongly typed argument fails only at first access in onCreateView,
     * with the argument key as the exception message.
     */
    private val bottomSheet: QspPriceValuateUiModel.Section.BottomSheet by lazy {
        arguments?.get(ARG_BOTTOM_SHEET) as? QspPriceValuateUiModel.Section.BottomSheet
            ?: throw IllegalArgumentException(ARG_BOTTOM_SHEET)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { di ->
            // Open the sheet fully expanded when it is shown
            (dialog as? BottomSheetDialog)?.let {
                // R.id.design_bottom_sheet is the Material sheet container; if it is not found,
                // the sheet keeps its default state.
                it.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it follows
            // the fragment's view rather than window attach and detach.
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
         * Each call creates a new fragment and adds it under the class's simple name as its tag.
         */
        fun show(bottomSheet: QspPriceValuateUiModel.Section.BottomSheet, fragmentManager: FragmentManager) {
            QspPriceValuateInfoBottomSheetFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_BOTTOM_SHEET, bottomSheet) }
            }.show(fragmentManager, TAG)
        }
    }
}

/**
 * Draws a fixed header with the title and a close button above a column that scrolls the message
 * text. That text sits 20dp below the header with 40dp of space after it. Only the top corners are
 * rounded.
 */
@Composable
private fun InfoBottomSheet(
    sheet: QspPriceValuateUiModel.Section.BottomSheet,
    onCloseClick: () -> Unit
) {
    val roundCorner = RoundedCornerShape(
        topStart = 8.dp,
        topEnd = 8.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel2, roundCorner),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockBottomSheetHeader(
            title = sheet.title,
            onCloseClick = onCloseClick
        )
        // Only this inner column scrolls, so a long message moves under a header that stays in
        // place.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = sheet.message,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
