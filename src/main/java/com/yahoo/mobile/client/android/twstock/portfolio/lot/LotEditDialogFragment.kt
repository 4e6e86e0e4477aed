/*
 * Shows a dialog for adding or editing one lot of a holding in a portfolio: its cost, buy or sell
 * side, share count and trade date. Every input goes to LotEditViewModel. Arguments come from the
 * Bundle built by newBundle, and in Edit mode the stored lot prefills the fields, flagged as not
 * user-triggered, before any listener is attached. Text watchers cap digit counts, focus listeners
 * strip or add thousands separators, and three view-model flows drive the date text, the complete
 * button and the title. A successful save or delete writes an Event into the previous back stack
 * entry and navigates up, and when editing is not enabled the inputs open a subscription dialog
 * instead.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioLotScreenView
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.SimpleTextWatcher
import java.net.HttpURLConnection
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import retrofit2.HttpException
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.extra

/**
 * Forwards every edit to viewModel and only renders what its flows and callbacks return; results
 * reach the caller through the previous back stack entry's saved state rather than a return value.
 */
@StabilityInferred(parameters = 0)
class LotEditDialogFragment : DialogFragment() {

    /**
     * Read from the fragment arguments under the ARG_ keys that newBundle writes; portfolioId also
     * seeds the view-model factory.
     */
    private val portfolioId by extraRequired<Int>(ARG_PORTFOLIO_ID)
    /**
     * Picks the digit limits in both text watchers (TW: 11 integer and 2 fraction digits; GLOBAL:
     * 11 and 4) and whether the shares field accepts a decimal point.
     */
    private val portfolioType by extraRequired<Portfolio.PortfolioType>(ARG_PORTFOLIO_TYPE)
    private val holding by extraRequired<Holding>(ARG_HOLDING)
    /**
     * Add hides the delete action and saves without checking isEnableEditing; Edit shows delete
     * and checks it before updating.
     */
    private val mode by extraRequired<Mode>(ARG_MODE)
    /**
     * Optional: newBundle writes it only when a lot is passed, so without one it is null and
     * nothing is prefilled.
     */
    private val lot by extra<Lot>(ARG_LOT)
    /**
     * When false, focusing an input, tapping a clear icon or the date, and saving in Edit mode
     * open the subscription dialog instead of editing.
     */
    private val isEnableEditing by extraRequired<Boolean>(ARG_IS_ENABLE_EDITING)

    private val closeIv by view<ImageView>(R.id.iv_fragment_lot_edit_close)
    private val titleTv by view<TextView>(R.id.tv_fragment_lot_edit_title)
    private val costEt by view<EditText>(R.id.et_fragment_lot_edit_cost)
    private val costClearIv by view<ImageView>(R.id.iv_fragment_lot_edit_cost_clear)
    private val costUnitTv by view<TextView>(R.id.tv_fragment_lot_edit_cost_unit)
    private val typeRg by view<RadioGroup>(R.id.rg_fragment_lot_edit)
    private val sharesEt by view<EditText>(R.id.et_fragment_lot_edit_shares)
    private val sharesClearIv by view<ImageView>(R.id.iv_fragment_lot_edit_shares_clear)
    private val tradeDateTv by view<TextView>(R.id.tv_fragment_lot_edit_trade_date)
    private val deleteView by view<View>(R.id.view_fragment_lot_edit_delete)
    private val completeTv by view<TextView>(R.id.tv_fragment_lot_edit_complete)

    /**
     * Built from portfolioId, holding and the optional lot, and scoped to this fragment; internal
     * so the companion's showDatePicker can report the chosen date.
     */
    internal val viewModel by viewModels<LotEditViewModel> {
        LotEditViewModel.Factory(portfolioId, holding, lot)
    }

    private val navController: NavController
        get() = findNavController()

    /**
     * Created once on first use and shared by the screen-view log and the subscription dialog.
     */
    private val yi13nScreenView: PortfolioLotScreenView by lazy {
        PortfolioLotScreenView.create(PortfolioLotScreenView.PSubSec.Editing)
    }

    /**
     * Parcelable so it can travel in the arguments Bundle.
     */
    @Parcelize
    enum class Mode : Parcelable {
        Add,
        Edit
    }

    /**
     * Result written into the previous back stack entry's saved state after a successful add,
     * delete or update; None is not written anywhere in this fragment.
     */
    enum class Event {
        None,
        LotAdded,
        LotDeleted,
        LotUpdated;

        companion object {
            /**
             * Computed once from the companion's toString(); whoever reads the result must use
             * this same value as the key.
             */
            val KEY = toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme set here is what onCreateDialog passes to its Dialog as theme.
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_DeviceDefault_DialogWhenLarge
        )
    }

    /**
     * Replaces the default dialog so the back key goes through the navigation controller instead
     * of simply dismissing the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {

            @SuppressWarnings("MissingSuperCall")
            override fun onBackPressed() {
                // Asks before leaving only when the view model reports unsaved changes; the
                // message differs between creating and editing.
                if (viewModel.isModified) {
                    val msg = when (mode) {
                        Mode.Add -> R.string.portfolio_lot_edit_quit_create_alert_message
                        Mode.Edit -> R.string.portfolio_lot_edit_quit_edit_alert_message
                    }
                    AlertDialog.Builder(context, R.style.StockAlertDialogAlertOnPositiveStyle)
                        .setMessage(msg)
                        .setPositiveButton(R.string.action_quit) { _, _ -> navController.navigateUp() }
                        .setNegativeButton(R.string.action_cancel) { _, _ -> }
                        .show()
                } else {
                    navController.navigateUp()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lot_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Focus on parent view to remove focus on EditText */
        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hideSoftKeyboard()
        }

        // Routes through the dialog's back handling so the unsaved-changes prompt also guards the
        // close icon.
        closeIv.setOnClickListener {
            hideSoftKeyboard()
            dialog?.onBackPressed()
        }

        // Unit label formatted with the holding's base currency.
        costUnitTv.setText(R.string.portfolio_lot_edit_cost_unit.string(holding.baseCurrency))
        // Prefill runs before any focus listener, text watcher or radio listener is attached
        // below, so these calls neither trigger the length checks nor count as user edits; the
        // view model is told directly with false instead.
        lot?.let {
            it.costBasis?.let { costBasis ->
                costEt.setText(addSeparators(costBasis.toDouble().toString()))
                viewModel.onCostChanged(costBasis.toDouble(), false)
            }
            it.shares?.let { shares ->
                val isBuy = shares.toDouble() >= 0
                typeRg.check(if (isBuy) R.id.rb_fragment_lot_edit_buy else R.id.rb_fragment_lot_edit_sell)
                viewModel.onBuySellChanged(isBuy, false)

                // TW shows whole shares and GLOBAL keeps the fraction: -1000.0 becomes "1000" and
                // then "1,000" for TW, while 2.5 stays "2.5" for GLOBAL.
                val sharesStr = when (portfolioType) {
                    Portfolio.PortfolioType.TW -> abs(shares.toDouble()).toLong().toString()
                    Portfolio.PortfolioType.GLOBAL -> abs(shares.toDouble()).toString()
                }
                sharesEt.setText(addSeparators(sharesStr))
                viewModel.onSharesChanged(abs(shares.toDouble()), false)
            }
            // Stored dates use slashes and are converted to the dash form that the date picker
            // also sends.
            it.tradeDate?.let { date ->
                viewModel.onDateChanged(date.replace("/", "-"), false)
            }
        }

        // Without editing rights, focus is refused and the subscription dialog is shown. Otherwise
        // separators are removed when the field gains focus and restored when it loses it, so the
        // user edits plain digits and sees grouped ones the rest of the time.
        costEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && !isEnableEditing) {
                showResumeSubscriptionDialog()
                v.clearFocus()
                return@setOnFocusChangeListener
            }
            if (hasFocus) {
                costEt.setText(removeSeparators(costEt.text.toString()))
            } else {
                costEt.setText(addSeparators(costEt.text.toString()))
            }
        }

        // Keeps the cost within the digit limits by restoring the text captured just before the
        // change.
        costEt.addTextChangedListener(object : SimpleTextWatcher() {

            // Snapshot of the field taken before each change, used to roll back an over-long edit.
            var originalText: String? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                originalText = s?.toString()
            }

            override fun afterTextChanged(text: Editable?) {
                val cost = text?.toString()?.let { removeSeparators(it) }
                // Limits per portfolio type, given as the maximum integer digits and fraction
                // digits.
                val (maxCostIntegerPart, maxCostFractionalPart) = when (portfolioType) {
                    Portfolio.PortfolioType.TW -> Pair(11, 2)
                    Portfolio.PortfolioType.GLOBAL -> Pair(11, 4)
                }

                if (cost != null) {
                    // Example for TW: "12.345" splits into "12" and "345", and three fraction
                    // digits exceed 2, so the text is rolled back to its previous value such as
                    // "12.34".
                    val costSplit = cost.split(".")
                    val costIntegerStrLength = costSplit[0].length > maxCostIntegerPart
                    val costFractionalStrLength =
                        ((costSplit.getOrNull(1)?.length) ?: 0) > maxCostFractionalPart
                    if (costIntegerStrLength || costFractionalStrLength) {
                        // The watcher is detached during the replacement so the rollback does not
                        // re-enter this method.
                        costEt.removeTextChangedListener(this)
                        text?.replace(0, text.length, originalText)
                        costEt.addTextChangedListener(this)
                    }
                }

                // Reads the Editable again, so after a rollback the view model receives the
                // restored value; empty or non-numeric text is passed as null.
                viewModel.onCostChanged(text?.toString()?.let { removeSeparators(it) }?.toDoubleOrNull(), true)
                costClearIv.visibility = if ((text?.length ?: 0) > 0) View.VISIBLE else View.GONE
            }
        })

        // Clearing goes through setText, so the watcher then reports a null cost and hides this
        // icon.
        costClearIv.setOnClickListener {
            if (!isEnableEditing) {
                showResumeSubscriptionDialog()
                return@setOnClickListener
            }
            costEt.setText("")
        }
        // Sets the initial visibility after prefill, because the watcher has not fired yet.
        costClearIv.visibility = if (costEt.text.isNotEmpty()) View.VISIBLE else View.GONE

        // Only later checks reach this listener, since the prefill check above ran before it was
        // set.
        typeRg.setOnCheckedChangeListener { _, checkedId ->
            viewModel.onBuySellChanged(checkedId == R.id.rb_fragment_lot_edit_buy, true)
        }

        // TW shares are whole numbers, so the keyboard offers no decimal point; GLOBAL allows one.
        sharesEt.inputType = when (portfolioType) {
            Portfolio.PortfolioType.TW -> InputType.TYPE_CLASS_NUMBER
            Portfolio.PortfolioType.GLOBAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        // Same gating and separator toggling as the cost field.
        sharesEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && !isEnableEditing) {
                showResumeSubscriptionDialog()
                v.clearFocus()
                return@setOnFocusChangeListener
            }
            if (hasFocus) {
                sharesEt.setText(removeSeparators(sharesEt.text.toString()))
            } else {
                sharesEt.setText(addSeparators(sharesEt.text.toString()))
            }
        }

        // Same rollback rule as the cost watcher, applied to the share count with the same
        // per-type limits.
        sharesEt.addTextChangedListener(object : SimpleTextWatcher() {

            var originalText: String? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                originalText = s?.toString()
            }

            override fun afterTextChanged(text: Editable?) {
                val cost = text?.toString()?.let { removeSeparators(it) }
                val (maxCostIntegerPart, maxCostFractionalPart) = when (portfolioType) {
                    Portfolio.PortfolioType.TW -> Pair(11, 2)
                    Portfolio.PortfolioType.GLOBAL -> Pair(11, 4)
                }

                if (cost != null) {
                    val costSplit = cost.split(".")
                    val costIntegerStrLength = costSplit[0].length > maxCostIntegerPart
                    val costFractionalStrLength =
                        ((costSplit.getOrNull(1)?.length) ?: 0) > maxCostFractionalPart
                    if (costIntegerStrLength || costFractionalStrLength) {
                        sharesEt.removeTextChangedListener(this)
                        text?.replace(0, text.length, originalText)
                        sharesEt.addTextChangedListener(this)
                    }
                }

                // Passes the share count as typed, always unsigned; the buy or sell side reaches
                // the view model separately through onBuySellChanged.
                viewModel.onSharesChanged(text?.toString()?.let { removeSeparators(it) }?.toDoubleOrNull(), true)
                sharesClearIv.visibility = if ((text?.length ?: 0) > 0) View.VISIBLE else View.GONE
            }
        })

        sharesClearIv.setOnClickListener {
            if (!isEnableEditing) {
                showResumeSubscriptionDialog()
                return@setOnClickListener
            }
            sharesEt.setText("")
        }
        sharesClearIv.visibility = if (sharesEt.text.isNotEmpty()) View.VISIBLE else View.GONE

        // Opens the picker preset to the date the view model currently displays.
        tradeDateTv.setOnClickListener { v ->
            if (!isEnableEditing) {
                showResumeSubscriptionDialog()
                return@setOnClickListener
            }

            // Falls back to today's date when the displayed date can't be read
            val errorHandler = CoroutineExceptionHandler { _, _ ->
                showDatePicker(v, this@LotEditDialogFragment, SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date()))
            }
            // first() suspends until the flow has a value; an exception thrown here, for instance
            // by parsing an unreadable date, is handled by errorHandler.
            lifecycleScope.launch(errorHandler) {
                showDatePicker(v, this@LotEditDialogFragment, viewModel.dateDisplayFlow.first())
            }
        }

        // Deleting is offered only for a lot that is being edited.
        deleteView.visibility = if (mode == Mode.Edit) View.VISIBLE else View.GONE
        // Asks for confirmation before calling deleteLot.
        deleteView.setOnClickListener {
            hideSoftKeyboard()
            AlertDialog.Builder(it.context, R.style.StockAlertDialogAlertOnPositiveStyle)
                .setMessage(R.string.portfolio_lot_edit_delete_alert_message)
                .setPositiveButton(R.string.action_delete) { _, _ ->
                    viewModel.deleteLot { result ->
                        result.onSuccess {
                            // Tells the previous screen what happened through its saved state
                            // before leaving.
                            navController.previousBackStackEntry?.savedStateHandle
                                ?.getLiveData<Event>(Event.KEY)?.value = Event.LotDeleted
                            navController.navigateUp()
                        }.onFailure {
                            // An unauthorized response asks the user to log in again and shows no
                            // snackbar.
                            if ((it as? HttpException)?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                activity?.let { showReloginAlertDialog(it) }
                                return@deleteLot
                            }
                            // SellSharesExceedError is matched by equality to get its own message;
                            // any other error falls back to the generic delete-failure text.
                            val msg = if (it == LotEditViewModel.SellSharesExceedError) {
                                R.string.portfolio_lot_edit_sell_shares_exceed.string()
                            } else {
                                it.getErrorToastMessage(R.string.portfolio_lot_edit_delete_fail.string())
                            }
                            msg.showSnackbar(view, SnackbarUtils.SnackbarType.Error)
                        }
                    }
                }
                .setNegativeButton(R.string.action_cancel) { _, _ -> }
                .show()
        }

        // The keyboard is hidden first, and the request is then chosen by mode.
        completeTv.setOnClickListener {
            hideSoftKeyboard()
            when (mode) {

                // Add reports LotAdded on success; on failure, an unauthorized response leads to
                // the relogin dialog and other errors to a snackbar.
                Mode.Add -> viewModel.addLot { result ->
                    result.onSuccess {
                        navController.previousBackStackEntry?.savedStateHandle
                            ?.getLiveData<Event>(Event.KEY)?.value =
                            Event.LotAdded
                        navController.navigateUp()
                    }.onFailure {
                        if ((it as? HttpException)?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            activity?.let { showReloginAlertDialog(it) }
                            return@addLot
                        }
                        val msg = if (it == LotEditViewModel.SellSharesExceedError) {
                            R.string.portfolio_lot_edit_sell_shares_exceed.string()
                        } else {
                            it.getErrorToastMessage(R.string.portfolio_lot_edit_add_fail.string())
                        }
                        msg.showSnackbar(view, SnackbarUtils.SnackbarType.Error)
                    }
                }

                Mode.Edit -> {
                    // Editing rights are checked here only for Edit; Add goes straight to addLot.
                    if (!isEnableEditing) {
                        showResumeSubscriptionDialog()
                        return@setOnClickListener
                    }
                    viewModel.updateLot { result ->
                        result.onSuccess {
                            // Reported as LotUpdated; failures get the same unauthorized and
                            // sell-exceed handling as add.
                            navController.previousBackStackEntry?.savedStateHandle
                                ?.getLiveData<Event>(Event.KEY)?.value =
                                Event.LotUpdated
                            navController.navigateUp()
                        }.onFailure {
                            if ((it as? HttpException)?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                activity?.let { showReloginAlertDialog(it) }
                                return@updateLot
                            }
                            val msg = if (it == LotEditViewModel.SellSharesExceedError) {
                                R.string.portfolio_lot_edit_sell_shares_exceed.string()
                            } else {
                                it.getErrorToastMessage(R.string.portfolio_lot_edit_add_fail.string())
                            }
                            msg.showSnackbar(view, SnackbarUtils.SnackbarType.Error)
                        }
                    }
                }
            }
        }

        // These collectors run in the view lifecycle scope, so they stop when the view is
        // destroyed and start again for a new view.
        viewModel.dateDisplayFlow.onEach {
            tradeDateTv.text = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The view model decides when saving is allowed.
        viewModel.buttonEnabledFlow.onEach {
            completeTv.isEnabled = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Title shows the symbol id with styling, followed by the name.
        viewModel.symbolIdNamePairDisplayFlow.onEach { (id, name) ->
            setToolbarTitle(id, name)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Screen view
        val navBackStackEntry = navController.getBackStackEntry(R.id.lot_edit_fragment)
        // Logs a screen view on each resume of this destination's back stack entry, but only while
        // that entry is the current one.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && navController.currentBackStackEntry == navBackStackEntry) {
                Tracker.logScreenView(screenView = yi13nScreenView)
            }
        }
        navBackStackEntry.lifecycle.addObserver(observer)
        // The observer is attached to the back stack entry, which can outlive this view, so it is
        // removed when the view is destroyed; otherwise each recreated view would add another
        // observer.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navBackStackEntry.lifecycle.removeObserver(observer)
            }
        })
    }

    /**
     * Parses the text and formats it with grouping and at most four fraction digits: "1234567.5"
     * gives "1,234,567.5" and "12.34567" gives "12.3457". Empty or non-numeric text, including
     * text that still contains commas, gives null.
     */
    private fun addSeparators(numStr: String): String? {
        val num = numStr.toDoubleOrNull() ?: return null
        return DecimalFormat("#,##0.####").format(num)
    }

    /**
     * Strips only commas, undoing the grouping that addSeparators adds.
     */
    private fun removeSeparators(numStr: String): String = numStr.replace(",", "")

    /**
     * Does nothing when the fragment has no activity.
     */
    private fun hideSoftKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )
    }

    /**
     * Builds one line: the id in 16sp with the secondary text color, then a space and the name
     * without styling.
     */
    private fun setToolbarTitle(id: String, name: String) {
        titleTv.text = SpannableStringBuilder().also { builder ->
            val textSize = AbsoluteSizeSpan(16.getSpInt(), false)
            val textColor = ForegroundColorSpan(
                titleTv.context.getStyledAttrs().getColor(R.attr.ysTextSecondary)
            )

            val startPos = builder.length
            builder.append(id)
            val endPos = builder.length
            builder.setSpan(textColor, startPos, endPos, 0x11)
            builder.setSpan(textSize, startPos, endPos, 0x11)

            builder.append(" $name")
        }
    }

    /**
     * Shown by every gated input; it reuses the editing screen view for tracking and is added to
     * the child fragment manager.
     */
    private fun showResumeSubscriptionDialog() {
        SubscriptionManager.DialogFactory.create(
            context = requireActivity(),
            image = R.drawable.img_dialog_subscription,
            title = R.string.subscription_lots_exceed_capacity_title.string(),
            description = R.string.subscription_lots_exceed_capacity_description.string(),
            actionTitle = R.string.action_subscribe.string(),
            yi13nScreenView = yi13nScreenView,
        ).show(childFragmentManager, "ResumeSubscriptionDialog")
    }

    companion object {
        /**
         * Presets the picker from selectedDate read as yyyy/MM/dd. The chosen day is sent to the
         * view model as yyyy-MM-dd with isUserTriggered true; DatePickerDialog months are
         * zero-based, so month index 2 is sent as "03".
         */
        internal fun showDatePicker(v: View, fragment: LotEditDialogFragment, selectedDate: String) {
            val calendar = Calendar.getInstance()
            // SimpleDateFormat.parse throws on unreadable text, which is why the caller supplies a
            // fallback through its coroutine exception handler.
            val date = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(selectedDate)
            if (date != null) {
                calendar.time = date
            } else {
                calendar.time = Date()
            }

            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                v.context,
                R.style.StockDatePickerDialogStyle,
                { _, y: Int, m: Int, d: Int ->
                    fragment.viewModel.onDateChanged(
                        date = "%04d-%02d-%02d".format(
                            y,
                            m + 1,
                            d
                        ),
                        isUserTriggered = true
                    )
                },
                year,
                month,
                day
            ).show()
        }


        val TAG: String = LotEditDialogFragment::class.java.simpleName

        /**
         * Argument keys shared by newBundle and the delegated properties at the top of the class.
         */
        private const val ARG_PORTFOLIO_ID = "portfolioId"
        private const val ARG_PORTFOLIO_TYPE = "portfolioType"
        private const val ARG_HOLDING = "holding"
        private const val ARG_MODE = "mode"
        private const val ARG_LOT = "lot"
        private const val ARG_IS_ENABLE_EDITING = "isEnableEditing"

        /**
         * Get a new Bundle instance for add/edit lot
         *
         * @param portfolioId The portfolio id
         * @param holding The holding to add or edit lot
         * @param mode Adding a new lot or editing an exist lot
         * @param lot When editing an exist lot, pass the lot data to initialize the ui
         * @return The Bundle instance
         */
        fun newBundle(
            portfolioId: Int,
            portfolioType: Portfolio.PortfolioType,
            holding: Holding,
            mode: Mode,
            lot: Lot? = null,
            enableEditing: Boolean,
        ): Bundle {
            // Every argument except lot is always written, and the extraRequired reads depend on
            // that.
            return Bundle().apply {
                putInt(ARG_PORTFOLIO_ID, portfolioId)
                putParcelable(ARG_PORTFOLIO_TYPE, portfolioType)
                putParcelable(ARG_HOLDING, holding)
                putParcelable(ARG_MODE, mode)
                lot?.let { putParcelable(ARG_LOT, it) }
                putBoolean(ARG_IS_ENABLE_EDITING, enableEditing)
            }
        }
    }
}
