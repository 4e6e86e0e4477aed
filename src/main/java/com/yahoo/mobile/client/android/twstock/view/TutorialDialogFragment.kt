/*
 * Shows a dialog with a swipeable pager of tutorial pages, a page indicator, a primary action
 * button, an optional secondary button and an optional close icon. Builder collects the settings
 * and callbacks. Its build call passes the plain values through newInstance into the fragment's
 * arguments Bundle and sets the callbacks directly on the new instance's fields. The fragment
 * reads the arguments lazily and wires the views in onViewCreated. Each button runs its callback
 * and then dismisses the dialog, and the callbacks are kept only in fields, never in the
 * arguments.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.TutorialPagerAdapter
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import com.yahoo.mobile.client.android.twstock.view.viewpager.Indicator

@StabilityInferred(parameters = 0)
class TutorialDialogFragment : DialogFragment() {

    /**
     * Runs both from onCancel (back press or outside touch) and from the close icon.
     */
    private var cancelCallback: (() -> Unit)? = null
    private var actionTitleCallback: (() -> Unit)? = null
    private var secondaryActionTitleCallback: (() -> Unit)? = null

    /**
     * Falls back to false when the key is missing or holds a non-Boolean value.
     */
    private val cancelable by lazy {
        arguments?.get(ARG_CANCELABLE) as? Boolean ?: false
    }
    /**
     * Null when newInstance skipped the key, so onCreateDialog leaves the window's dim as the
     * theme sets it.
     */
    private val dimAmount by lazy {
        arguments?.get(ARG_DIM_AMOUNT) as? Float
    }
    /**
     * Required: a missing list throws IllegalArgumentException with the key as message, on first
     * access in onViewCreated.
     */
    private val tutorials: List<Tutorial> by lazy {
        arguments?.get(ARG_TUTORIALS) as? List<Tutorial> ?: throw IllegalArgumentException(ARG_TUTORIALS)
    }

    /**
     * Required as well, but the Builder's default "" is still stored by putString, so an unset
     * title shows as empty text instead of throwing.
     */
    private val actionTitle: String by lazy {
        arguments?.get(ARG_ACTION_TITLE) as? String ?: throw IllegalArgumentException(ARG_ACTION_TITLE)
    }

    private val secondaryActionTitle: String? by lazy {
        arguments?.get(ARG_SECONDARY_ACTION_TITLE) as? String
    }

    // Views are looked up lazily from the fragment's root view, tied to the view lifecycle
    private val cancelIv by ViewFinder<ImageView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.iv_tutorial_dialog_cancel)
    }
    private val indicator by ViewFinder<Indicator>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tutorial_dialog_indicator)
    }
    private val actionTv by ViewFinder<TextView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_tutorial_dialog_action)
    }
    private val secondaryActionTv by ViewFinder<TextView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_tutorial_dialog_secondary_action)
    }
    private val viewPager by ViewFinder<ViewPager2>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.vp_tutorial_dialog_tutorials)
    }

    /**
     * Returns a fresh Builder that is unrelated to this instance; build always creates a new
     * fragment.
     */
    fun builder() = Builder()

    /**
     * Only reached when the dialog is cancelable; the callback runs before the framework dismisses
     * the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        cancelCallback?.invoke()
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog builds the dialog, for the style and
        // no-title flag to take effect.
        setStyle(STYLE_NO_TITLE, R.style.StockAlertDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dimAmount?.let { dimAmount ->
            dialog.window?.setDimAmount(dimAmount)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tutorial_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon and isCancelable follow the same flag, so a non-cancelable dialog can only be
        // closed through the action buttons.
        cancelIv.isVisible = cancelable
        isCancelable = cancelable
        // dismiss does not go through onCancel, so cancelCallback runs once per click here.
        cancelIv.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        viewPager.adapter = TutorialPagerAdapter(tutorials)
        // The indicator is shown only for several pages, e.g. three tutorials attach and show it,
        // while one or zero hide it.
        if (tutorials.size > 1) {
            indicator.attachTo(viewPager)
            indicator.isVisible = true
        } else {
            indicator.isVisible = false
        }

        actionTv.text = actionTitle
        actionTv.setOnClickListener {
            actionTitleCallback?.invoke()
            dismiss()
        }

        // The secondary button is visible only when a title was given, and its listener is set
        // only then.
        secondaryActionTitle?.let { title ->
            secondaryActionTv.isVisible = true
            secondaryActionTv.text = title
            secondaryActionTv.setOnClickListener {
                secondaryActionTitleCallback?.invoke()
                dismiss()
            }
        } ?: run {
            secondaryActionTv.isVisible = false
        }
    }

    @StabilityInferred(parameters = 0)
    class Builder {
        /**
         * Defaults: no pages, empty action title, not cancelable, and a dim of 0.5f.
         */
        private var tutorials: List<Tutorial> = emptyList()
        private var actionTitle: String = ""
        private var actionTitleCallback: (() -> Unit)? = null
        private var secondaryActionTitle: String? = null
        private var secondaryActionTitleCallback: (() -> Unit)? = null
        private var cancelable: Boolean = false
        private var cancelCallback: (() -> Unit)? = null
        /**
         * Passing null to dimAmount keeps the theme's own dim instead of 0.5f.
         */
        private var dimAmount: Float? = 0.5f

        fun tutorials(vararg tutorials: Tutorial) = apply {
            this.tutorials = tutorials.toList()
        }
        fun tutorials(tutorials: List<Tutorial>) = apply { this.tutorials = tutorials }
        fun actionTitle(actionTitle: String, callback: () -> Unit) = apply {
            this.actionTitle = actionTitle
            this.actionTitleCallback = callback
        }

        fun secondaryActionTitle(secondaryActionTitle: String, callback: () -> Unit) = apply {
            this.secondaryActionTitle = secondaryActionTitle
            this.secondaryActionTitleCallback = callback
        }

        fun cancelable(cancelable: Boolean, cancelCallback: (() -> Unit)? = null) = apply {
            this.cancelable = cancelable
            this.cancelCallback = cancelCallback
        }

        fun dimAmount(dimAmount: Float?) = apply { this.dimAmount = dimAmount }

        /**
         * Callbacks are assigned after newInstance because they cannot be put into the Bundle.
         */
        fun build() = newInstance(tutorials, actionTitle, secondaryActionTitle, cancelable, dimAmount).apply {
            actionTitleCallback = this@Builder.actionTitleCallback
            secondaryActionTitleCallback = this@Builder.secondaryActionTitleCallback
            cancelCallback = this@Builder.cancelCallback
        }
    }

    companion object {
        private fun newInstance(
            tutorials: List<Tutorial>,
            actionTitle: String,
            secondaryActionTitle: String?,
            cancelable: Boolean,
            dimAmount: Float?
        ): TutorialDialogFragment {
            return TutorialDialogFragment().apply {
                arguments = Bundle().apply {
                    // Copies the list into an ArrayList, which putParcelableArrayList needs; each
                    // Tutorial must be Parcelable.
                    putParcelableArrayList(ARG_TUTORIALS, tutorials.toCollection(arrayListOf()))
                    putString(ARG_ACTION_TITLE, actionTitle)
                    putString(ARG_SECONDARY_ACTION_TITLE, secondaryActionTitle)
                    putBoolean(ARG_CANCELABLE, cancelable)
                    // A null dim leaves the key out entirely, so the lazy dimAmount reads null.
                    if (dimAmount != null) {
                        putFloat(ARG_DIM_AMOUNT, dimAmount)
                    }
                }
            }
        }

        private const val ARG_TUTORIALS = "tutorials"
        private const val ARG_ACTION_TITLE = "action_title"
        private const val ARG_SECONDARY_ACTION_TITLE = "secondary_action_title"
        private const val ARG_CANCELABLE = "cancelable"
        private const val ARG_DIM_AMOUNT = "dim_amount"
    }
}
