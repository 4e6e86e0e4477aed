/*
 * Holds the search keyword and the page state in a SavedStateHandle, so both survive recreation.
 * It turns text edits and key presses into state changes: edits move to HINT, and an accepted
 * Search or Enter key moves to RESULT.
 */
package com.valsatec.android.podcast.ui.search

import android.view.KeyEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SearchControlViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {
    enum class State {
        ENTRY, HINT, RESULT
    }

    companion object {
        private const val KEY = "KEY_KEYWORD"
        private const val STATE = "KEY_STATE"
    }

    val keyword: LiveData<String> = stateHandle.getLiveData(KEY)

    val state: MutableLiveData<State>
        get() = stateHandle.getLiveData(STATE)


    fun onEditTextChanged(s: CharSequence?) {
        if (keyword.value != s.toString()) {
            updateKeyword(s.toString())
            state.value = SearchControlViewModel.State.HINT
        }
    }

    fun onEditTextKey(keyCode: Int, event: KeyEvent, onPreStartSearch: (keyword: String) -> Unit): Boolean {
        val keyword = keyword.value
        return if (keyword != null) {
            // Only a non-blank keyword on release of Search or Enter starts a search. A blank
            // keyword such as "  ", or a key-down, returns false and leaves the event to the bar.
            if (!keyword.isBlank() && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.action == KeyEvent.ACTION_UP) {
                onPreStartSearch.invoke(keyword)
                startSearch(keyword)
                true
            } else false
        } else false
    }

    fun resetToDefaultIfNeed() {
        // Sets ENTRY only when no state has been stored, so a restored RESULT or HINT is kept.
        if (state.value == null) {
            state.value = State.ENTRY
        }
    }


    private fun startSearch(key: String) {
        updateKeyword(key)
        state.value = State.RESULT

    }

    fun updateKeyword(key: String) {
        stateHandle.set(KEY, key)
    }


}
