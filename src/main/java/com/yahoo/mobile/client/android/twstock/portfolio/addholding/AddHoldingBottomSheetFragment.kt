/*
 * Bottom sheet that lists the user's portfolios of the symbols' market with a check mark for each,
 * and a row that creates a new portfolio. Ticks and unticks are only kept by the view model while
 * the sheet is open; when the sheet goes away the pending adds and removals are sent, and the
 * result reaches the StarClickListener that opened it (the parent fragment, else the activity).
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import java.util.UUID

class AddHoldingBottomSheetFragment : BottomSheetDialogFragment(), AddHoldingAdapter.EventListener {

    @Suppress("UNCHECKED_CAST")
    private val ysSymbolList: List<YSSymbol> by lazy {
        RequiredListArgument(this, ARG_SYMBOLS, null).invoke() as List<YSSymbol>
    }

    private val section: QuoteFollow.Section by lazy {
        RequiredSectionArgument(this, ARG_SECTION, QuoteFollow.Section.Undefined).invoke() as QuoteFollow.Section
    }

    // The view model is kept by the activity under this sheet's own key, so the adds and removes that
    // the dismissed sheet sends run in a scope that outlives the sheet.
    private val viewModel: AddHoldingBottomSheetViewModel by lazy {
        ViewModelProvider(requireActivity(), AddHoldingBottomSheetViewModel.Factory(ysSymbolList))[
            requireArguments().getString(ARG_KEY)!!, AddHoldingBottomSheetViewModel::class.java
        ]
    }

    private val adapter = AddHoldingAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = getString(R.string.add_holding_bottom_sheet_title)
                val padding = (20 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            })
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@AddHoldingBottomSheetFragment.adapter
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.bottomSheetItems.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.onAccountInvalid = {
            activity?.let { showReloginAlertDialog(it) }
        }
        // The listener is looked up when the sheet is built, since the requests may end after it
        // is gone.
        val listener = parentFragment as? StarClickListener ?: activity as? StarClickListener
        viewModel.onRequestCompleted = { isSuccessful, throwable, holdingsAdded, holdingsRemoved ->
            val isAdded = if (holdingsAdded == holdingsRemoved) null else holdingsAdded
            listener?.onHoldingsUpdate(
                isSuccessful,
                isAdded,
                StarClickHelper.getSnackbarConfig(isSuccessful, isAdded, false, throwable, *ysSymbolList.toTypedArray()),
                *ysSymbolList.toTypedArray()
            )
        }
    }

    override fun onStatusChanged(portfolioId: Int, newStatus: AddHoldingItem.Portfolio.Status) {
        when (newStatus) {
            AddHoldingItem.Portfolio.Status.Added -> viewModel.addToPortfolioTemp(portfolioId)
            AddHoldingItem.Portfolio.Status.Unadded -> viewModel.removeFromPortfolioTemp(portfolioId)
            AddHoldingItem.Portfolio.Status.Disabled -> return
        }
        val added = newStatus == AddHoldingItem.Portfolio.Status.Added
        ysSymbolList.forEach { Tracker.logEvent(QuoteFollow.create(section, it, added = added, removed = !added)) }
    }

    override fun onCreatePortfolioClicked() {
        val context = context ?: return
        val titleEt = EditText(context)
        AlertDialog.Builder(context)
            .setTitle(R.string.portfolio_create_title)
            .setView(titleEt)
            .setPositiveButton(R.string.portfolio_create_confirm) { _, _ ->
                val title = titleEt.text.toString().trim()
                if (title.isNotEmpty()) viewModel.createPortfolio(title)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (viewModel.hasRequest) {
            viewModel.dealRequest()
        }
    }

    companion object {
        private const val ARG_SYMBOLS = "ARG_SYMBOLS"
        private const val ARG_SECTION = "ARG_SECTION"
        private const val ARG_KEY = "ARG_KEY"

        val TAG: String = AddHoldingBottomSheetFragment::class.java.simpleName

        fun show(ysSymbols: List<YSSymbol>, fragmentManager: FragmentManager, section: QuoteFollow.Section) {
            AddHoldingBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_SYMBOLS, ArrayList(ysSymbols))
                    putSerializable(ARG_SECTION, section)
                    putString(ARG_KEY, "$TAG:${UUID.randomUUID()}")
                }
            }.show(fragmentManager, TAG)
        }
    }
}
