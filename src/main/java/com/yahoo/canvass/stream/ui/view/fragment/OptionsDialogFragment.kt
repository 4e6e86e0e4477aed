/*
 * Shows a dialog of actions on one message: a header with the author's name in bold followed by
 * the message body, then a list of rows chosen by string keys in the arguments. newInstance packs
 * the keys, message and stream position into the arguments bundle. onCreate reads them back,
 * onCreateView binds the views, and onActivityCreated runs setup, which needs both to have run
 * first. Taps are routed by comparing row text with localized strings, and choosing report abuse
 * swaps in a list of reasons with its own click listener. Results go to the target fragment when
 * it implements OptionsMenuItemClickListener, and analytics events are logged by screen name.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.adapter.OptionsAdapter
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils

class OptionsDialogFragment : DialogFragment() {

    companion object {

        /**
         * Style 0 as the theme keeps the default dialog theme. The message may be null here, and
         * position is kept only for analytics.
         */
        fun newInstance(optionsType: ArrayList<String>, message: Message?, position: Int): OptionsDialogFragment {
            return OptionsDialogFragment().apply {
                setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                val bundle = Bundle()
                bundle.putStringArrayList(OPTIONS_TYPE, optionsType)
                bundle.putParcelable("message", message)
                bundle.putInt("position", position)
                this.arguments = bundle
            }
        }

        /**
         * Shared by newInstance and onCreate; the "message" and "position" keys are literals
         * written and read in those same two places, so a rename must change both sides.
         */
        private const val OPTIONS_TYPE = "optionsType"
    }

    private lateinit var optionsAdapter: OptionsAdapter
    /**
     * Holds the keys "delete", "abuse" and "muteUser" that pick the rows; showAbuseOptions appends
     * "abuseOptions", and the list is then handed on to the confirmation dialog.
     */
    private lateinit var optionsType: ArrayList<String>
    private var message: Message? = null
    /**
     * Position of the message in the caller's stream, used only for analytics; the click lambdas
     * declare their own position parameter, which is the row index and hides this field.
     */
    private var position = 0
    private lateinit var optionsHeaderContainer: View
    private lateinit var optionsHeaderTextView: TextView
    private lateinit var optionsListView: ListView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutResource = R.layout.canvass_fragment_options_dialog
        val view = inflater.inflate(layoutResource, container, false)
        optionsHeaderContainer = view.findViewById(R.id.options_header_container)
        optionsHeaderTextView = view.findViewById(R.id.options_header_text_view)
        optionsListView = view.findViewById(R.id.options_list_view)
        // A transparent window background lets the layout draw its own background; the no-title
        // feature is requested before the view is returned, ahead of any content being set.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives an empty list and so a dialog with no rows. Arguments must be
            // set, as newInstance does; without them this property is never assigned and the first
            // read in setup throws.
            optionsType = it.getStringArrayList(OPTIONS_TYPE) ?: arrayListOf()
            message = it.getParcelable("message")
            position = it.getInt("position")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
    }

    private fun setup() {
        if (message?.details?.content.isNullOrBlank()) {
            // if we have a null or blank message body, hide the header
            optionsHeaderContainer.visibility = View.GONE
        } else {
            // otherwise show the username, formatted to bold, and the message body.
            val formattedString = getString(
                    R.string.canvass_options_dialog_message_template,
                    getUserNameOrDefault(),
                    message?.details?.content
            )
            val builder = SpannableStringBuilder(formattedString)
            val bss = StyleSpan(Typeface.BOLD)
            // The bold span covers indices 0 until the name length. For a name "ann" it bolds
            // three characters, so it lands on the name only if the string resource begins with
            // the name argument.
            builder.setSpan(bss, 0, getUserNameOrDefault().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            optionsHeaderTextView.text = builder
        }
        optionsAdapter = OptionsAdapter(requireActivity(), buildOptions())
        optionsListView.adapter = optionsAdapter
        // The sign-in check comes first, so a signed-out user gets no action from any row. The
        // other branches match row text, and a row that matches none does nothing.
        optionsListView.setOnItemClickListener { _, _, position, _ ->
            when {
                !UserAuthUtils.isUserSignedIn() -> {
                    handleSignInRequired()
                }
                TextUtils.equals(optionsAdapter.getItem(position).text,
                        getString(R.string.canvass_report_abuse)) -> {
                    showAbuseOptions()
                }
                // The mute row reads the mute string, a space, then the user name (see
                // buildOptions), so it can only be found with contains and not equals.
                !optionsAdapter.getItem(position).text.isNullOrBlank() &&
                        optionsAdapter.getItem(position).text.contains(getString(R.string.canvass_mute)) -> {
                    muteClicked()
                }
                TextUtils.equals(optionsAdapter.getItem(position).text, getString(R.string.canvass_delete)) -> {
                    deleteClicked()
                }
            }
        }
    }

    /**
     * Appending the key makes buildAbuseOptions return its rows; a second call appends it again,
     * which does not change the contains check. Building those rows also replaces the click
     * listener set in setup, so later taps skip the sign-in check.
     */
    private fun showAbuseOptions() {
        sendAnalyticsForRenderAbuse()
        optionsType.add("abuseOptions")
        optionsAdapter = OptionsAdapter(requireActivity(), buildAbuseOptions())
        optionsListView.adapter = optionsAdapter
    }

    /**
     * Rows always come in the order delete, report abuse, mute, whatever the key order. Icons are
     * tinted with SRC_IN, white in night mode and black otherwise. A drawable that fails to load
     * leaves a null icon with no tint.
     */
    private fun buildOptions(): ArrayList<Option> {
        val options = arrayListOf<Option>()
        val isNightMode = ThemeUtils.isNightMode(requireActivity())
        val colorResource = if (isNightMode) android.R.color.white else android.R.color.black
        val dynamicColor = ContextCompat.getColor(requireActivity(), colorResource)
        val colorMode = PorterDuff.Mode.SRC_IN
        if (optionsType.contains("delete")) {
            val deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.canvass_ic_delete)
            deleteIcon?.colorFilter = PorterDuffColorFilter(dynamicColor, colorMode)
            options.add(Option(getString(R.string.canvass_delete), deleteIcon))
        }
        if (optionsType.contains("abuse")) {
            val flagIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.canvass_ic_flag)
            flagIcon?.colorFilter = PorterDuffColorFilter(dynamicColor, colorMode)
            options.add(Option(getString(R.string.canvass_report_abuse), flagIcon))
        }
        if (optionsType.contains("muteUser")) {
            val cancelIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.canvass_ic_cancel)
            cancelIcon?.colorFilter = PorterDuffColorFilter(dynamicColor, colorMode)
            options.add(Option(getString(R.string.canvass_mute) + " " + getUserNameOrDefault(), cancelIcon))
        }
        return options
    }

    /**
     * Gives five rows with no icons, the last being "something else", or an empty list when
     * "abuseOptions" is absent. Either way the caller gets a list; the listener is set only in the
     * first case.
     */
    private fun buildAbuseOptions(): ArrayList<Option> {
        val options = arrayListOf<Option>()
        if (optionsType.contains("abuseOptions")) {
            options.add(Option(getString(R.string.canvass_inappropriate)))
            options.add(Option(getString(R.string.canvass_doesnt_belong)))
            options.add(Option(getString(R.string.canvass_spam)))
            options.add(Option(getString(R.string.canvass_copyright)))
            options.add(Option(getString(R.string.canvass_something_else)))
            // click handler for our abuse options
            setAbuseItemClickListener()
        }
        return options
    }

    private fun setAbuseItemClickListener() {
        // Each tap rebuilds the reason list to learn its size and text. With five rows, positions
        // 0 to 3 report that reason and dismiss, and position 4 dismisses and opens the
        // confirmation. If the target is not a listener, a tap on 0 to 3 does nothing and the
        // dialog stays open.
        optionsListView.setOnItemClickListener { _, _, position, _ ->
            // report the chosen reason for every item except the last ("something else")
            if (buildAbuseOptions().size > 0 && position != buildAbuseOptions().size - 1) {
                (targetFragment as? OptionsMenuItemClickListener)?.let { listener ->
                    val abuseReason = buildAbuseOptions()[position].text
                    // The reason is logged before the listener is called and before the dialog
                    // closes.
                    sendAnalyticsForAbuseOptionClick(abuseReason)
                    listener.onReportAbuseClicked(message!!, abuseReason)
                    dialog?.dismiss()
                }
                // the last item opens the abuse confirmation dialog
            } else if (position == buildAbuseOptions().size - 1) {
                dialog?.dismiss()
                showConfirmation(getString(R.string.canvass_abuse_confirmation))
            }
        }
    }

    /**
     * Only logs, closes this dialog and opens the confirmation; the delete itself is not requested
     * from the listener here.
     */
    private fun deleteClicked() {
        sendAnalyticsForDeleteClicked()
        dialog?.dismiss()
        showConfirmation(getString(R.string.canvass_delete_confirmation))
    }

    private fun muteClicked() {
        val algo = getScoreAlgo()

        Analytics.populateCommonParams(
                Analytics.Itc.STAYING,
                algo,
                "cmmt_mute",
                "mute"
        ).let {
            // The common params go into populateStreamActionInfo, and the value it returns is what
            // the also block logs.
            Analytics.populateStreamActionInfo(message!!, it, position)
        }.also {
            Analytics.logEvent(
                    "canvass_stream_mute_tap",
                    true,
                    Config.EventTrigger.TAP,
                    it
            )
        }

        (targetFragment as? OptionsMenuItemClickListener)?.onMuteUserClicked(message!!)
        dialog?.dismiss()
    }

    /**
     * Only UNVERIFIED forwards to the target; any other status that reached here does nothing, and
     * the dialog stays open.
     */
    private fun handleSignInRequired() {
        when (UserAuthUtils.getAuthStatus()) {
            UserAuthUtils.AuthStatus.UNVERIFIED -> (targetFragment as? OptionsMenuItemClickListener)?.onUserSignInRequired()
            else -> {}
        }
    }

    /**
     * The localized confirmation text doubles as the fragment tag. The new dialog gets this
     * dialog's target with request code 1009, so its result skips this dialog, which is already
     * dismissed. It also receives the same optionsType, including any appended abuse key.
     */
    private fun showConfirmation(tag: String) {
        val fragment = CustomConfirmationDialogFragment.newInstance(optionsType, message)
        fragment.setTargetFragment(targetFragment, 1009)
        fragment.show(parentFragmentManager, tag)
    }

    /**
     * Falls back to the generic user string when the name from the message is blank, so both the
     * header and the mute row always show a name.
     */
    private fun getUserNameOrDefault(): String {
        var userName = MessageUtils.getUserNameFromMessage(message!!)
        if (userName.isBlank()) {
            userName = getString(R.string.canvass_user)
        }
        return userName
    }

    /**
     * No event is sent when no screen name is set. USER_PROFILE uses the user-profile params and
     * event name, and every other screen uses the stream ones. The reason serves as both the
     * action value and the abuse_reason field.
     */
    private fun sendAnalyticsForAbuseOptionClick(reason: String) {
        val screenName = CanvassParamsProvider.MutableParams.getScreenName() ?: return
        val algo = getScoreAlgo()
        when (screenName) {
            ScreenName.USER_PROFILE ->
                Analytics.populateCommonParamsForUserProfile(
                        algo,
                        Analytics.Itc.STAYING,
                        "cmmt_abuse",
                        reason
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    it["abuse_reason"] = reason
                    Analytics.logEvent(
                            "canvass_user_history_report_abuse_reason_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
            // comments, replies and any other screen
            else ->
                Analytics.populateCommonParams(
                        Analytics.Itc.STAYING,
                        algo,
                        "cmmt_abuse",
                        reason
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    it["abuse_reason"] = reason
                    Analytics.logEvent(
                            "canvass_stream_report_abuse_reason_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
        }
    }

    /**
     * Same screen split as the abuse reason event, with a fixed "delete" action and no extra
     * field.
     */
    private fun sendAnalyticsForDeleteClicked() {
        val screenName = CanvassParamsProvider.MutableParams.getScreenName() ?: return
        val algo = getScoreAlgo()
        when (screenName) {
            ScreenName.USER_PROFILE ->
                Analytics.populateCommonParamsForUserProfile(
                        algo,
                        Analytics.Itc.STAYING,
                        "cmmt_delete",
                        "delete"
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    Analytics.logEvent(
                            "canvass_user_history_delete_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
            // comments, replies and any other screen
            else ->
                Analytics.populateCommonParams(
                        Analytics.Itc.STAYING,
                        algo,
                        "cmmt_delete",
                        "delete"
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    Analytics.logEvent(
                            "canvass_stream_delete_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
        }
    }

    /**
     * Logged when the reason list is shown, before any reason is picked; same screen split and
     * early return as the other two methods.
     */
    private fun sendAnalyticsForRenderAbuse() {
        val screenName = CanvassParamsProvider.MutableParams.getScreenName() ?: return
        val algo = getScoreAlgo()
        when (screenName) {
            ScreenName.USER_PROFILE ->
                Analytics.populateCommonParamsForUserProfile(
                        algo,
                        Analytics.Itc.STAYING,
                        "cmmt_abuse",
                        "abuse"
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    Analytics.logEvent(
                            "canvass_user_history_report_abuse_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
            // comments, replies and any other screen
            else ->
                Analytics.populateCommonParams(
                        Analytics.Itc.STAYING,
                        algo,
                        "cmmt_abuse",
                        "abuse"
                ).let {
                    Analytics.populateStreamActionInfo(message!!, it, position)
                }.also {
                    Analytics.logEvent(
                            "canvass_stream_report_abuse_tap",
                            true,
                            Config.EventTrigger.TAP,
                            it
                    )
                }
        }
    }

    /**
     * May be null; the value comes from the message and is passed unchanged as a parameter to
     * every analytics call.
     */
    private fun getScoreAlgo(): String? = MessageUtils.getScoreAlgo(message!!)

    /**
     * The text is both what the row shows and what setup matches taps against, so renaming a
     * string resource changes routing. Abuse reason rows use the null default icon.
     */
    data class Option(val text: String, val icon: Drawable? = null)
}
