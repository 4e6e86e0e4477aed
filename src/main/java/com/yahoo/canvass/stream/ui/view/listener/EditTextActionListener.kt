/*
 * Single callback for an edit text action; it carries no arguments.
 */
package com.yahoo.canvass.stream.ui.view.listener

interface EditTextActionListener {

    fun onEditTextAction()
}
