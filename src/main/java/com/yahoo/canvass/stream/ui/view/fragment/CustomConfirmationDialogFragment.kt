/*
 * Shows a confirmation dialog whose mode comes from string options passed through arguments:
 * "delete" asks to confirm deleting a message, and "abuseOptions" collects a reason for reporting
 * one. newInstance packs the options and message into arguments, onCreate unpacks them,
 * onCreateView finds the widgets and onActivityCreated then configures them, so applyOptions
 * relies on that order for its lateinit views. Button clicks hand the result to the target
 * fragment through its listener interfaces, then close the dialog. In abuse mode, typed text flows
 * from a TextWatcher through a subject that is debounced to gate the submit button.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.KeyboardUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CustomConfirmationDialogFragment : DialogFragment() {

    private lateinit var confirmationTitle: TextView
    private lateinit var confirmationText: TextView
    private lateinit var confirmationInputText: EditText
    private lateinit var positiveAction: Button
    private lateinit var negativeAction: Button
    /**
     * Option strings from arguments; if it holds neither known option, applyOptions sets no texts
     * and binds no click listeners.
     */
    private var optionsTypes = emptyList<String>()
    /**
     * Receives every edited text from the watcher; the subscription in bindInputListeners
     * debounces it.
     */
    private val inputSubject = PublishSubject.create<Editable>()
    private var message: Message? = null
    /**
     * Held so onDestroy can dispose the debounced subscription.
     */
    private var inputSubscription: Disposable? = null

    companion object {
        fun newInstance(optionsType: ArrayList<String>, message: Message?): CustomConfirmationDialogFragment {
            val customConfirmationDialogFragment = CustomConfirmationDialogFragment()
            // STYLE_NO_TITLE drops the dialog's own title bar; the layout has its own title view.
            customConfirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val args = Bundle()
            args.putStringArrayList("optionsType", optionsType)
            args.putParcelable("message", message)
            customConfirmationDialogFragment.arguments = args
            return customConfirmationDialogFragment
        }
    }

    private fun disablePositiveAction() {
        positiveAction.isEnabled = false
    }

    private fun enablePositiveAction() {
        positiveAction.isEnabled = true
    }

    private fun applyOptions() {
        // create strings for dialog
        val resources = activity?.resources ?: return
        // delete confirmation
        if (optionsTypes.contains("delete")) {
            confirmationText.text = resources.getString(R.string.canvass_delete_confirmation)
            enablePositiveAction()
            positiveAction.text = resources.getString(R.string.canvass_delete)
            negativeAction.text = resources.getString(R.string.canvass_cancel)
            negativeAction.visibility = View.VISIBLE
            confirmationTitle.visibility = View.GONE
            confirmationInputText.visibility = View.GONE
            bindDeleteListeners()
        }
        // abuse
        if (optionsTypes.contains("abuseOptions")) {
            // If both options are present, this block runs last, so its texts, visibilities and
            // listeners replace the delete ones, since setOnClickListener keeps only one listener.
            confirmationTitle.text = resources.getString(R.string.canvass_reason_for_flagging)
            confirmationTitle.visibility = View.VISIBLE
            confirmationText.visibility = View.GONE
            // Submit stays off until the debounced check sees non-blank text.
            disablePositiveAction()
            positiveAction.text = resources.getString(R.string.canvass_submit)
            negativeAction.text = resources.getString(R.string.canvass_cancel)
            negativeAction.visibility = View.VISIBLE
            confirmationInputText.visibility = View.VISIBLE
            bindInputListeners()
        }
    }

    // bind positive and negative button clicks
    private fun bindInputListeners() {
        positiveAction.setOnClickListener { row -> onAbuseSubmitClicked(row) }
        negativeAction.setOnClickListener { row -> onAbuseCancelClicked(row) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit is pushed, including the empty text after clearing, so the button can
                // switch back off.
                inputSubject.onNext(s)
            }
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // nothing
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // nothing
            }
        }
        confirmationInputText.addTextChangedListener(watcher)
        // wait for 150 ms while user types
        inputSubscription = inputSubject
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(
                150, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
            )
            .subscribe (object : Consumer<Editable> {
                override fun accept(s: Editable) {
                    // disable positive button if trimmed text length is 0
                    val value = s.toString()
                    // Trimming drops every character at or below space, so "  \n" counts as empty
                    // and disables submit, while " a " enables it; only the last edit within 150
                    // ms is checked.
                    if (value.trim { it <= ' ' }.isEmpty()) {
                        disablePositiveAction()
                    } else {
                        enablePositiveAction()
                    }
                }
            })
    }

    private fun onAbuseSubmitClicked(row: View) {
        // send report abuse to target fragment
        val selectionSource = targetFragment
        // The analytics event is logged whenever the target is an ActionIconsClickedListener and a
        // message exists, but the report itself is sent only if that target also implements
        // OptionsMenuItemClickListener.
        if (selectionSource is ActionIconsClickedListener) {
            message?.let {
                val text = confirmationInputText.text.toString()
                // log analytics event before notifying the listener
                val eventMap = HashMap<String, Any?>()
                val canvassParams = CanvassParamsProvider.getCanvassParams()
                eventMap["context"] = canvassParams?.contextId
                eventMap["tags"] = CanvassParamsProvider.getTags()
                // msg_id is added only for a non-blank id; context is null when no params are set.
                if (it.messageId.isNullOrBlank().not()) {
                    eventMap["msg_id"] = it.messageId
                }
                eventMap["abuse_reason"] = text
                Analytics.logEvent("canvass_stream_report_abuse_reason_tap", true, Config.EventTrigger.TAP, eventMap)
                if (selectionSource is OptionsMenuItemClickListener) {
                    selectionSource.onReportAbuseClicked(it, text)
                }
            }
        }
        // hide keyboard and close dialog
        KeyboardUtils.hideKeyboard(row)
        // Dismissal happens on every submit, even when no target or message was available.
        dialog?.dismiss()
    }

    private fun onAbuseCancelClicked(row: View) {
        // dismiss dialog
        dialog?.dismiss()
    }

    private fun bindDeleteListeners() {
        positiveAction.setOnClickListener { row -> onDeleteConfirmed(row) }
        negativeAction.setOnClickListener { row -> onDeleteCancelled(row) }
    }

    private fun onDeleteConfirmed(row: View) {
        // send delete to target fragment
        val selectionSource = targetFragment
        // Nothing is sent without a listening target fragment or a message, but the dialog still
        // closes.
        if (selectionSource is OptionsMenuItemClickListener) {
            message?.let { selectionSource.onDeleteClicked(it) }
        }
        // dismiss dialog
        dialog?.dismiss()
    }

    private fun onDeleteCancelled(row: View) {
        // dismiss dialog
        dialog?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so every lateinit widget is set before the options touch them.
        applyOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing list becomes empty, and a missing message stays null, which makes both
            // confirm actions only close the dialog.
            optionsTypes = it.getStringArrayList("optionsType") ?: emptyList()
            message = it.getParcelable("message")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.canvass_fragment_confirmation_dialog, container, false)
        // init confirmation dialog widgets
        confirmationTitle = view.findViewById(R.id.confirmation_title)
        confirmationText = view.findViewById(R.id.confirmation_text)
        confirmationInputText = view.findViewById(R.id.confirmation_input_text)
        positiveAction = view.findViewById(R.id.positive_action)
        negativeAction = view.findViewById(R.id.negative_action)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the debounced check from enabling or disabling the button after the fragment is
        // gone.
        inputSubscription?.dispose()
    }
}
