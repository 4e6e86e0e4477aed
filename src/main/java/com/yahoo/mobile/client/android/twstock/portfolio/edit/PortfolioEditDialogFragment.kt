/*
 * Shows a dialog for creating a new portfolio or editing an existing one, with the choice taken
 * from the `Mode` stored in the fragment arguments. In Create mode the user picks a type, and that
 * choice switches between a default-portfolio switch and a currency spinner. In Edit mode the type
 * is fixed: the view model loads the portfolio and an observer fills the form with it. The confirm
 * button sends the form to the view model's create or update call. The view model then answers
 * through callbacks set in `onViewCreated`, which tell the parent fragment the result and dismiss
 * the dialog.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.edit

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels

import com.google.android.material.switchmaterial.SwitchMaterial
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.util.SnackbarUtils
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.view.Error

import kotlinx.parcelize.Parcelize

/**
 * Assumes the layout `fragment_portfolio_edit` holds every view looked up below; each lookup goes
 * through `requireView()`, so the views can be read only after `onCreateView` has returned.
 */
class PortfolioEditDialogFragment : DialogFragment() {

    /**
     * Parcelable so that it can be stored in the arguments bundle by `newInstance` and read back
     * after the fragment is recreated.
     */
    sealed class Mode: Parcelable {
        @Parcelize
        object Create: Mode()

        @Parcelize
        data class Edit(
            val portfolioId: Int
        ): Mode()
    }

    /**
     * Only reached through `parentFragment`, so a host activity gets no callback; the IDs passed
     * in have already been converted to `Int`.
     */
    interface EventListener {
        fun onPortfolioCreated(portfolioId: Int)

        fun onPortfolioUpdated(portfolioId: Int)
    }

    /**
     * The display name is resolved once, when the enum is first loaded. `toString` returns it
     * because `ArrayAdapter` shows each item's `toString()` in the spinner.
     */
    enum class Currency(val displayName: String) {
        TWD(string(R.string.portfolio_currency_twd)),
        USD(string(R.string.portfolio_currency_usd)),
        EUR(string(R.string.portfolio_currency_eur)),
        GBP(string(R.string.portfolio_currency_gbp)),
        JPY(string(R.string.portfolio_currency_jpy)),
        CHF(string(R.string.portfolio_currency_chf)),
        CAD(string(R.string.portfolio_currency_cad)),
        CNY(string(R.string.portfolio_currency_cny));

        override fun toString(): String = this.displayName
    }

    companion object {
        val TAG: String = PortfolioEditDialogFragment::class.java.simpleName

        const val ARG_MODE = "ARG_MODE"

        /**
         * Use this rather than the constructor, so that `mode` is found under `ARG_MODE` when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
            mode: Mode
        ) = PortfolioEditDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MODE, mode)
            }
        }
    }

    /**
     * Falls back to `Create` when the arguments are missing or hold something that is not a
     * `Mode`.
     */
    private val mode: Mode by lazy {
        arguments?.get(ARG_MODE) as? Mode ?: Mode.Create
    }

    private val closeIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_portfolio_edit_close)
    }

    // header
    private val headerTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_edit_title)
    }

    private val confirmTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_edit_confirm)
    }

    // title setting
    private val titleEt: EditText by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EditText>(R.id.et_fragment_portfolio_edit_title)
    }

    private val titleClearIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_portfolio_edit_title_clear)
    }

    private val typeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_portfolio_edit_type)
    }

    // type setting
    private val typeSettingGroup: Group by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<Group>(R.id.group_fragment_portfolio_edit_type)
    }

    private val typeRg: RadioGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioGroup>(R.id.rg_fragment_portfolio_edit_type)
    }

    private val typeTwRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioButton>(R.id.rb_fragment_portfolio_edit_type_tw)
    }

    private val typeIntlRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioButton>(R.id.rb_fragment_portfolio_edit_type_intl)
    }

    // default setting
    private val defaultSettingVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_fragment_portfolio_edit_setting_default)
    }

    private val defaultSwitch: SwitchMaterial by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwitchMaterial>(R.id.switch_fragment_portfolio_edit_setting_default)
    }

    // currency setting
    private val currencySettingVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_fragment_portfolio_edit_setting_currency)
    }

    private val currencySpinner: Spinner by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<Spinner>(R.id.spinner_fragment_portfolio_edit_setting_currency)
    }

    // region view model
    private val viewModel: PortfolioEditViewModel by viewModels {
        // The factory gets the same `mode`, so the view model and the UI agree on create versus
        // edit.
        PortfolioEditViewModel.Factory(mode)
    }
    // endregion

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run in `onCreate`, before the dialog is built, or the style is not applied.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_DialogWhenLarge)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_portfolio_edit, container, false)
    }

    override fun onResume() {
        super.onResume()

        Tracker.logScreenView(
            PortfolioScreenView.create(
                pSubSec = PortfolioScreenView.PSubSec.Editing,
                pD = PortfolioScreenView.PD.Pfv2
            ),
            isInBottomNavigation = false
        )
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeIv.setOnClickListener {
            dismiss()
        }

        // Sets the header text and which sections show; the Edit branch leaves the settings alone
        // until the loaded portfolio calls `toggleSettings`.
        when (mode) {
            is Mode.Create -> {
                // header
                typeSettingGroup.visibility = View.VISIBLE
                headerTitleTv.text = string(R.string.portfolio_create_title)
                confirmTv.text = string(R.string.portfolio_create_confirm)

                // setting
                toggleSettings(true)

                typeTv.visibility = View.GONE
            }
            is Mode.Edit -> {
                // header
                typeSettingGroup.visibility = View.GONE
                headerTitleTv.text = string(R.string.portfolio_edit_title)
                confirmTv.text = string(R.string.portfolio_edit_confirm)

                // setting
                typeTv.text = ""
                typeTv.visibility = View.VISIBLE
            }
        }

        /**
         * request portfolio info of existed portfolio
         */
        (mode as? Mode.Edit)?.let {
            // The result arrives only through the `currentPortfolio` observer registered further
            // down.
            viewModel.getPortfolio(it.portfolioId)
        }

        // request focus for creating portfolio
        if (mode is Mode.Create) {
            titleEt.requestFocus()
        }

        titleEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                titleClearIv.visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                // In Edit mode confirm stays disabled until a portfolio has loaded, even when text
                // is present. When the observer calls `setText`, the value is already set, so a
                // non-empty name enables confirm.
                confirmTv.isEnabled = s?.isNotEmpty() == true && (mode is Mode.Create || viewModel.currentPortfolio.value != null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // EMPTY
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // EMPTY
            }
        })

        titleClearIv.setOnClickListener {
            // Clearing fires the watcher above, which hides this icon and disables confirm.
            titleEt.editableText.clear()
        }

        // Only reachable in Create mode, because the radio group is hidden in Edit mode.
        typeRg.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rb_fragment_portfolio_edit_type_tw -> {
                    toggleSettings(true)
                }
                R.id.rb_fragment_portfolio_edit_type_intl -> {
                    toggleSettings(false)
                }
            }
        }

        // Items follow `Currency.values()` order, so a spinner position equals the enum ordinal;
        // the observer's `setSelection` depends on this.
        val currencyAdapter = object : ArrayAdapter<Currency>(
            requireContext(),
            R.layout.layout_spinner_item,
            Currency.values()
        ) {
        }.also {
            // Specify the layout to use when the list of choices appears
            it.setDropDownViewResource(R.layout.layout_spinner_drop_down_item)
        }
        currencySpinner.adapter = currencyAdapter

        confirmTv.setOnClickListener {
            // Exits without hiding the keyboard or sending anything when the editable is null.
            val title = titleEt.editableText?.toString() ?: return@setOnClickListener

            hideSoftKeyboard()

            when (mode) {
                is Mode.Create -> {
                    viewModel.createPortfolio(
                        title = title,
                        isTwType = typeTwRb.isChecked,
                        currency = currencySpinner.selectedItem as Currency,
                        isDefault = defaultSwitch.isChecked
                    )
                }
                is Mode.Edit -> {
                    // The type cannot be changed when editing, so it is copied from the loaded
                    // portfolio, falling back to `false` if none has loaded.
                    viewModel.updatePortfolio(
                        title = title,
                        isTwType = viewModel.currentPortfolio.value?.isTwType() ?: false,
                        currency = currencySpinner.selectedItem as Currency,
                        isDefault = defaultSwitch.isChecked
                    )
                }
            }
        }

        // Runs each time the view model publishes a portfolio, and overwrites anything the user
        // has typed.
        viewModel.currentPortfolio.observe(viewLifecycleOwner) { portfolio ->
            typeTv.text = string(
                R.string.portfolio_edit_type,
                if (portfolio.isTwType()) string(R.string.portfolio_edit_type_tw) else string(R.string.portfolio_edit_type_intl)
            )
            titleEt.setText(portfolio.portfolioName ?: "")

            toggleSettings(portfolio.isTwType())

            // default portfolio only
            defaultSwitch.isChecked = portfolio.isDefault == true
            // A default portfolio cannot be switched off here. For example, `isDefault == true`
            // gives checked, not clickable and alpha 0.38, while `false` or `null` gives
            // unchecked, clickable and alpha 1.
            defaultSwitch.isClickable = !defaultSwitch.isChecked
            defaultSwitch.alpha = if (defaultSwitch.isClickable) {
                1f
            } else {
                // dimmed when it cannot be changed
                0.38f
            }

            currencySpinner.setSelection(
                Currency.values().run {
                    // Matches the enum constant name, not the display name. For example,
                    // `cashCurrency` "USD" gives 1, while null or an unknown code gives -1, which
                    // is clamped to 0 (TWD).
                    val pos = indexOfFirst { it.name == portfolio.cashCurrency }
                    if (pos < 0) 0 else pos
                }

            )
        }

        // Notifies the parent before dismissing; if the parent does not implement `EventListener`,
        // the dialog still closes.
        viewModel.portfolioCreateCallback = { portfolioId ->
            (parentFragment as? EventListener)?.onPortfolioCreated(portfolioId.toInt())
            dismiss()
        }
        viewModel.portfolioUpdateCallback = { portfolioId ->
            (parentFragment as? EventListener)?.onPortfolioUpdated(portfolioId.toInt())
            dismiss()
        }
        // Only errors whose present type is `Toast` are shown, as an error snackbar on this
        // dialog's view; all other present types are ignored here.
        viewModel.errorHandler = { error: Error ->
            val presentType = error.presentType
            if (presentType is Error.PresentType.Toast) {
                presentType.text.showSnackbar(
                    view,
                    SnackbarUtils.SnackbarType.Error
                )
            }
        }
        // Does nothing if the fragment is no longer attached to an activity.
        viewModel.onAccountInvalid = {
            (activity)?.also {
                showReloginAlertDialog(it)
            }
        }
    }
    // endregion

    private fun hideSoftKeyboard() {
        // Returns without action when there is no activity or the service is not an
        // `InputMethodManager`.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The two sections are mutually exclusive: TW shows the default switch and hides currency, and
     * international does the reverse.
     */
    private fun toggleSettings(isTw: Boolean) {
        // default setting
        defaultSettingVg.visibility = if (isTw) View.VISIBLE else View.GONE

        // currency setting
        currencySettingVg.visibility = if (isTw) View.GONE else View.VISIBLE
    }
}
