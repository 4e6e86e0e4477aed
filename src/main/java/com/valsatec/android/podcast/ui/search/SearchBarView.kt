/*
 * Wraps an inflated search bar layout in a FrameLayout and forwards text, hint, focus, cursor and
 * key handling to its input. Child views are looked up lazily, so the layout must be inflated in
 * init before any of them is used. A text watcher installed at setup and the clearIconEnabled flag
 * together decide whether the clear icon shows. Tapping the icon empties the input and then
 * notifies the registered Callbacks.
 */
package com.valsatec.android.podcast.ui.search

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.valsatec.android.podcast.ui.R

class SearchBarView : FrameLayout {
    /**
     * Resolved on first access, which only works after initView has inflated the layout into this
     * frame.
     */
    private val searchInput: EditText by lazy {
        findViewById(R.id.pct_ui_searchbar_input)
    }
    private val clear: ImageView by lazy {
        findViewById(R.id.pct_ui_searchbar_clear)
    }
    private val searchBarContainer: View by lazy {
        findViewById(R.id.pct_ui_searchbar_container)
    }
    /**
     * Starts true. hideClearIcon sets it to false and nothing here sets it back, so the icon then
     * stays hidden for the life of the view.
     */
    private var clearIconEnabled: Boolean = true
    private var actionListener: SearchActionListener? = null
    private var callbacks: Callbacks? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        // Inflation must come first, because adding the watcher below is the first access of the
        // lazy searchInput.
        inflate(context, R.layout.pct_ui_searchbar, this)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (clearIconEnabled) {
                    // INVISIBLE keeps the icon's space, unlike GONE. Typing "a" shows the icon,
                    // and deleting back to empty hides it.
                    this@SearchBarView.clear.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                } else {
                    this@SearchBarView.clear.visibility = View.INVISIBLE
                }
            }
        })
        clear.setOnClickListener {
            onClearClicked()
        }
    }

    /**
     * Clicks are routed to the input, so a listener set on this bar fires only for taps on the
     * EditText.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        searchInput.setOnClickListener(listener)
    }

    fun setText(text: String?) {
        searchInput.setText(text)
    }

    fun getText() = searchInput.text.toString()

    fun getHintText() = searchInput.hint?.toString() ?: ""

    fun setHintText(hintText: String) {
        searchInput.hint = hintText
    }

    fun setHintText(hintTextId: Int) {
        searchInput.setHint(hintTextId)
    }

    fun setActionListener(listener: SearchActionListener) {
        actionListener = listener
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        searchInput.addTextChangedListener(watcher)
    }

    fun setEditTextOnKeyListener(listener: View.OnKeyListener) {
        searchInput.setOnKeyListener(listener)
    }

    private fun onClearClicked() {
        // Clearing fires the watcher with empty text, which hides the icon before the callback
        // runs.
        searchInput.setText(null)
        callbacks?.onClearButtonClick()
    }

    fun understateInput() {
        searchInput.setBackgroundResource(0)
        // Resource id 0 removes the input background. The icon shows only when it is enabled and
        // the text is non-empty, so enabled with "abc" gives VISIBLE.
        clear.visibility = if (!clearIconEnabled || TextUtils.isEmpty(searchInput.text?.toString())) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    fun highlightInput() {
        clear.visibility = View.INVISIBLE
    }

    fun setCallbasks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    fun requestSearchInputFocus() {
        searchInput.requestFocus()
    }

    /**
     * Mirrors the flag onto the input, so the bar and its EditText gain or lose focusability
     * together.
     */
    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        searchInput.isFocusable = focusable
    }

    fun hideClearIcon() {
        clear.visibility = View.INVISIBLE
        clearIconEnabled = false
    }

    fun setSearchbarBackground(resourceId: Int) {
        searchBarContainer.setBackgroundResource(resourceId)
    }

    fun setOnInputFocusChangeListener(listener: OnFocusChangeListener) {
        searchInput.onFocusChangeListener = listener
    }

    fun setSelection(position: Int) {
        searchInput.setSelection(position)
    }

    fun setCursorVisible(visible: Boolean) {
        searchInput.setCursorVisible(visible)
    }

    override fun setOnKeyListener(listener: OnKeyListener) {
        searchInput.setOnKeyListener(listener)
    }

    interface SearchActionListener {
        fun onBackClicked()
    }

    interface Callbacks {
        fun onClearButtonClick()
    }
}
