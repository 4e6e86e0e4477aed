/*
 * Reports paste actions chosen from the text context menu to one optional listener, then lets the
 * normal handling run.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.yahoo.canvass.stream.ui.view.listener.EditTextActionListener

/**
 * Custom version of appcompat EditText that handles listening to "paste" action.
 */
class PasteActionEditText : AppCompatEditText {
    private var customActionListener: EditTextActionListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The listener is called before super performs the paste, so it runs before the pasted
        // text is in the field.
        if (id == android.R.id.paste) {
            customActionListener?.onEditTextAction()
        }

        return super.onTextContextMenuItem(id)
    }

    /**
     * Replaces any earlier listener, since there is only one slot.
     */
    fun setOnEditTextActionListener(listener: EditTextActionListener) {
        customActionListener = listener
    }
}
