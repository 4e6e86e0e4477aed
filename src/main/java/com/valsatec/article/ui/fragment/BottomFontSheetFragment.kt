/*
 * Shows a bottom sheet with a seek bar that lets the user pick a stored font size. onCreate sets
 * the sheet's theme, and onCreateView inflates the binding and may recolour the done button.
 * onViewCreated expands the sheet after its first layout and then calls setup, which needs the
 * binding to exist already. setup moves the seek bar to the saved FontSize and saves a new size
 * each time the user releases the thumb, so the done button only dismisses the sheet.
 */
package com.valsatec.article.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkFontChangeViewBinding
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.view.theme.ThemeDelegate

/**
 * Class that displays the bottom sheet fragment for font size changes.
 */
class BottomFontSheetFragment : BottomSheetDialogFragment() {
    private lateinit var binding: ArticleUiSdkFontChangeViewBinding

    private fun setup() {
        val context = requireContext()
        val initialFontSize: FontSize = PreferenceUtils.getFontSize(context)
        // Seven positions (0 to 6) cover nine sizes: SMALL and NORMAL share position 2, and
        // EXTRA_LARGE and LARGEST share 5. For example, if NORMAL was saved the bar opens at 2,
        // and releasing it there saves SMALL.
        when (initialFontSize) {
            FontSize.EXTRA_EXTRA_SMALL -> {
                binding.seekbarView.progress = 0
            }
            FontSize.EXTRA_SMALL -> {
                binding.seekbarView.progress = 1
            }
            FontSize.SMALL, FontSize.NORMAL -> {
                binding.seekbarView.progress = 2
            }
            FontSize.MEDIUM -> {
                binding.seekbarView.progress = 3
            }
            FontSize.LARGE -> {
                binding.seekbarView.progress = 4
            }
            FontSize.EXTRA_LARGE, FontSize.LARGEST -> {
                binding.seekbarView.progress = 5
            }
            FontSize.EXTRA_EXTRA_LARGE -> {
                binding.seekbarView.progress = 6
            }
        }
        binding.seekbarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the last size chosen in this listener and starts at the saved size.
            var fontSize = initialFontSize
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Saving only when the touch ends writes one preference per drag, not one per progress
            // step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Any progress outside 0 to 6 falls back to SMALL.
                fontSize = when (seekBar.progress) {
                    0 -> FontSize.EXTRA_EXTRA_SMALL
                    1 -> FontSize.EXTRA_SMALL
                    2 -> FontSize.SMALL
                    3 -> FontSize.MEDIUM
                    4 -> FontSize.LARGE
                    5 -> FontSize.EXTRA_LARGE
                    6 -> FontSize.EXTRA_EXTRA_LARGE
                    else -> FontSize.SMALL
                }
                PreferenceUtils.setFontSize(context, fontSize)
            }
        })

        binding.done.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ArticleUiSdkFontChangeBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            ArticleUiSdkFontChangeViewBinding.inflate(LayoutInflater.from(requireContext()), container, false)

        // The done button gets this colour only under the GtAmerica theme check; otherwise it
        // keeps the colour from the layout.
        val isGtAmerica = ThemeDelegate.isGtAmerica()
        if (isGtAmerica) {
            val viewById = binding.bottomFontChangeView.getViewById(R.id.done) as TextView
            viewById.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.article_ui_sdk_engagement_bar_font_size_done_button_color
                )
            )
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first means the sheet is expanded once, on the first
                // layout, and not on every later layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The safe cast leaves the state unchanged when the dialog is not a
                // BottomSheetDialog.
                val behavior = (dialog as? BottomSheetDialog)?.behavior
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })
        setup()
    }

    companion object {
        fun showFontBottomSheet(fragmentManager: FragmentManager?) {
            // A null manager makes the call do nothing; otherwise a new sheet is shown under a
            // fixed tag.
            if (fragmentManager == null) {
                return
            }
            BottomFontSheetFragment().show(fragmentManager, "BottomFontSheetFragment")
        }
    }
}
