/*
 * Hosts the search screen: a search bar above a child container that shows either a default page
 * or a result page, depending on the state held in an activity-scoped SearchControlViewModel.
 * Typing is pushed into the view model as the keyword. The view model's keyword and state LiveData
 * are observed back to update the bar text and swap the child fragment. A search starts when the
 * view model accepts a Search or Enter key release. That moves the state to RESULT, hides the
 * keyboard and shows or refreshes the result page. The HINT state set while typing is observed but
 * causes no swap here.
 */
package com.valsatec.android.podcast.ui.search

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiSearchPageState
import com.valsatec.android.podcast.core.utils.tracking.SearchAssistPageTracker
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.fragment.PCTUiFragment
import com.valsatec.android.podcast.ui.search.searchresult.SearchResultFragment

class SearchControlFragment : PCTUiFragment(), SearchResultFragment.SearchResultFragmentHost {
    private var currentFragment: Fragment? = null
    private lateinit var searchBarView: SearchBarView
    /**
     * Scoped to the activity, so the same instance, with its keyword and state, is shared with
     * other fragments of that activity and outlives this fragment's view.
     */
    private val controlViewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(SearchControlViewModel::class.java)
    }
    private val controlViewModel: SearchControlViewModel
        get() = controlViewModelLazy.value
    internal val searchAssistTracker = SearchAssistPageTracker()

    override fun createUiPageState(): PCTUiPageState = PCTUiSearchPageState()

    override fun logScreen() {
        // Screen views are logged only while the page is not showing results, so ENTRY, HINT and
        // an unset state all log.
        if (controlViewModel.state.value != SearchControlViewModel.State.RESULT)
            searchAssistTracker.logScreenView()
    }

    // Focuses the search input once the window gains focus, then stops listening.
    private val windowFocusListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                searchBarView.requestSearchInputFocus()
                activity?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pct_ui_fragment_search_control, container, false)
    }

    override fun onRestartSearch() {
        // Called by the result page; skipped while this fragment is being removed or detached,
        // since clearing touches the search bar and refocuses it.
        if (!isRemoving && !isDetached)
            clearSearchKeyword()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initToolbar(rootView)
        // The search bar must be bound before the observers are registered, because both observers
        // use the lateinit searchBarView.
        initSearchBar(rootView)
        initViewModelObservers()
        // Runs after the observers, so setting ENTRY on a first visit shows the default page at
        // once; a state already stored in the saved handle is left as is and replayed by the
        // observer instead.
        controlViewModel.resetToDefaultIfNeed()
        activity?.window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)
    }

    override fun onDestroyView() {
        // Also removed here in case the window never gained focus, so the listener does not
        // outlive the view it focuses.
        activity?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        super.onDestroyView()
    }

    private fun showKeyboard() {
        // The keyboard is shown for the focused view, so nothing happens when no view in the
        // activity has focus.
        activity?.currentFocus?.let { focusedView ->
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun hideKeyboard() {
        val activity = activity
        if (activity != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val focusedView = activity.currentFocus
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }
        // Focus on the bar is cleared even without an activity, so the input does not hold focus
        // after a search.
        searchBarView.clearFocus()
    }

    private fun initViewModelObservers() {
        controlViewModel.state.observe(viewLifecycleOwner) {
            Log.d(TAG, "initViewModelObserver state $it")
            // The keyword is read when the state changes, so RESULT opens with the keyword that
            // startSearch stored just before it.
            val keyword = controlViewModel.keyword.value
            when (it) {
                SearchControlViewModel.State.ENTRY -> switchToState(SearchControlViewModel.State.ENTRY, keyword)
                SearchControlViewModel.State.RESULT -> {
                    hideKeyboard()
                    searchBarView.highlightInput()
                    switchToState(SearchControlViewModel.State.RESULT, keyword)
                }
                else -> {
                }
            }
        }
        controlViewModel.keyword.observe(viewLifecycleOwner) { keyword ->
            if (searchBarView.getText() != keyword) {
                searchBarView.setText(keyword)
                searchBarView.setSelection(keyword?.length ?: 0)
            }
            searchBarView.understateInput()
        }
    }

    private val inputFocusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            showKeyboard()
            searchBarView.understateInput()
        }
    }

    private fun initSearchBar(rootView: View) {
        searchBarView = rootView.findViewById(R.id.pct_ui_search_control_searchbar)
        searchBarView.setOnInputFocusChangeListener(inputFocusListener)
        searchBarView.setHintText(R.string.pct_ui_search_searchbar_hint)
        // The listener's result tells the bar whether the key was consumed, which is true only
        // when the view model starts a search. The tracker logs the keyword before the state
        // switches to RESULT.
        searchBarView.setEditTextOnKeyListener { _, keyCode, event ->
            controlViewModel.onEditTextKey(keyCode, event!!) { keyword ->
                searchAssistTracker.logKeywordClick(keyword)
            }
        }
        searchBarView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit goes to the view model, which stores it as the keyword and moves to
                // HINT unless the text equals the stored keyword.
                controlViewModel.onEditTextChanged(s)
            }
        })
    }

    private fun initToolbar(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.pct_ui_search_control_toolbar)
        toolbar.run {
            // mutate keeps the white tint from being shared with other users of the same icon
            // drawable.
            navigationIcon?.mutate()
                ?.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    private fun clearSearchKeyword() {
        // The keyword observer writes the empty text into the bar, and the text watcher then sees
        // the same value as the stored keyword, so the state is not changed to HINT. Refocusing
        // the input then shows the keyboard through inputFocusListener.
        controlViewModel.updateKeyword("")
        searchBarView.requestSearchInputFocus()
    }

    private fun switchToState(state: SearchControlViewModel.State, currentKey: String?) {
        val newFragment = when (state) {
            SearchControlViewModel.State.ENTRY -> {
                // The default page is created once and kept in currentFragment, so returning to
                // ENTRY reuses the same instance.
                currentFragment ?: SearchDefaultFragment().also { currentFragment = it }
            }
            SearchControlViewModel.State.RESULT -> {
                // RESULT without a keyword shows nothing. Only a shown result page takes the
                // keyword as a new search; one restored with this view keeps its results.
                if (currentKey != null) {
                    (childFragmentManager.findFragmentByTag(state.name) as? SearchResultFragment
                        ?: SearchResultFragment.newInstance(
                            currentKey)).apply { if (isResumed) inputNewKeyword(currentKey) }
                } else null
            }
            else -> null
        }

        newFragment?.let {
            val containerId = R.id.pct_ui_search_control_container
            // The first page put into an empty container is committed at once and not added to the
            // back stack, so it is the base page.
            if (childFragmentManager.findFragmentById(containerId) == null) {
                childFragmentManager
                    .beginTransaction()
                    .replace(containerId, it, state.name)
                    .commitNowAllowingStateLoss()
            } else {
                // A state whose page is not yet in the fragment manager is added on top with a
                // back-stack entry named after the state, for example RESULT over the default
                // page.
                if (childFragmentManager.findFragmentByTag(state.name) == null) {
                    childFragmentManager
                        .beginTransaction()
                        .replace(containerId, it, state.name)
                        .addToBackStack(state.name)
                        .commit()
                } else {
                    // A page that already exists is brought back by popping to the back-stack
                    // entry with that name, keeping that entry and dropping the ones above it.
                    childFragmentManager.popBackStack(state.name, 0)
                }
            }
        }
    }

    companion object {
        private const val TAG: String = "SearchControlFragment"
        fun newInstance() = SearchControlFragment()
    }
}
