/*
 * Shows a post's conversation as a comment list that loads further pages as the user scrolls down,
 * and passes comment actions on to the view model. The companion factory stores its inputs in the
 * fragment arguments, and the property getters read them back each time they are used. onAttach
 * injects the dependencies and builds the adapter. onCreate gives the view model the post id and
 * any comment to scroll to. onViewCreated wires up the list, the observers and the next-page
 * trigger, then asks for the initial state.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.pagination.PaginationEvent
import landaZo.core.utils.RepliesIndentHelper

/**
 * The whole conversation of a post: its comments page by page, loaded as the list is scrolled.
 */
internal class ConversationFragment :
    BaseMvvmFragment<ConversationFragmentViewModel>(R.layout.landazo_core_fragment_conversation) {

    /**
     * Keys used by newInstance to store its inputs in the arguments Bundle; the getters and
     * lifecycle methods below read the same keys back, so a renamed key must change in both
     * places.
     */
    companion object {
        private const val BUNDLE_ARG_POST_ID = "post id"
        private const val BUNDLE_ARG_SCROLL_TO_COMMENT = "scroll to comment"
        private const val BUNDLE_ARG_USER_ACTION = "user action"
        private const val BUNDLE_ARG_OPENED_BY_PUBLISHER = "opened by publisher"
        private const val BUNDLE_CONVERSATION_OPTIONS = "conversation options"

        fun newInstance(
            encodedPostId: String,
            scrollToComment: Comment?,
            userActionEventType: UserActionEventType?,
            theme: LandaZoThemeParams,
            conversationOptions: ConversationOptions,
            openedByPublisher: Boolean = false
        ): ConversationFragment = ConversationFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_ARG_POST_ID, encodedPostId)
                putSerializable(BUNDLE_ARG_SCROLL_TO_COMMENT, scrollToComment)
                putSerializable(BUNDLE_ARG_USER_ACTION, userActionEventType)
                putBoolean(BUNDLE_ARG_OPENED_BY_PUBLISHER, openedByPublisher)
                putBundle(BUNDLE_CONVERSATION_OPTIONS, conversationOptions.toBundle())
                // Theme values are merged into the top level of the Bundle instead of being
                // nested, and because this runs last, a theme key equal to one of the keys above
                // would overwrite that entry.
                putAll(theme.toBundle())
            }
        }
    }

    /**
     * Created in onAttach and cleared in onDestroy, so it outlives each view; the RecyclerView
     * only holds it between onViewCreated and onDestroyView.
     */
    private var conversationAdapter: ConversationAdapter? = null

    /**
     * ViewModelProvider returns the instance cached in this fragment's store, so every access
     * yields the same view model; viewModelFactory must already be injected, which onAttach does
     * first.
     */
    override val viewModel: ConversationFragmentViewModel
        get() = ViewModelProvider(this, viewModelFactory).get(ConversationFragmentViewModel::class.java)

    /**
     * Falls back to an empty string when the arguments or the id are absent.
     */
    private val postId: String get() = arguments?.getString(BUNDLE_ARG_POST_ID).orEmpty()

    private val themeParams: LandaZoThemeParams get() = LandaZoThemeParams.fromBundle(arguments)

    private val conversationOptions: ConversationOptions
        get() = ConversationOptions.fromBundle(arguments?.getBundle(BUNDLE_CONVERSATION_OPTIONS))

    /**
     * Injection runs before super.onAttach and before the adapter is built, because the adapter
     * callbacks reach viewModel, whose getter needs the injected factory.
     */
    override fun onAttach(context: Context) {
        LandaZoSdkManager.instance.initDagger(context)
        LandaZoSdkManager.instance.coreComponent?.injectFullFragment(this)
        super.onAttach(context)
        conversationAdapter = ConversationAdapter(
            commentActionProvider = { action ->
                if (action.commentsActionType == CommentsActionType.NAVIGATE_TO_COMMENT) return@ConversationAdapter
                if (isAdded) viewModel.handleCommentAction(requireContext(), action, themeParams)
            },
            repliesIndentHelper = RepliesIndentHelper(context),
            themeParams = themeParams,
            logoClickListener = { },
            commentLabelConfiguration = { viewModel.getCommentLabelConfigForCommentLabels(it) },
            translationTextOverridesProvider = { viewModel.translationTextOverrides },
            adsRowsBinderListener = { _, _ -> },
            votingDataListener = { viewModel.getVotingData() },
            disableOnlineDotProvider = { viewModel.disableOnlineDotIndicatorLiveData.value ?: false }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so the view model knows the post before loadInitialState is
        // called; a scroll target, if one was passed, is handed over next.
        viewModel.onPostIdSetup(postId)
        @Suppress("DEPRECATION")
        (arguments?.getSerializable(BUNDLE_ARG_SCROLL_TO_COMMENT) as? Comment)?.let { viewModel.setPendingScrolling(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.landazo_core_recycler_view)
        recyclerView.adapter = conversationAdapter
        recyclerView.layoutManager = ConversationLayoutManager(recyclerView, requireContext())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast throws unless the layout manager set above is a LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Fires only on downward scrolls with the last item in view: with 20 items, a last
                // visible position of 19 meets 19 >= 19 and requests the next page, and each
                // further downward scroll event at the bottom requests again.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                    viewModel.loadNextPageOfConversation()
                }
            }
        })
        val progress = view.findViewById<ProgressBar>(R.id.landazo_core_fl_progress)
        observe(viewModel.commentVMsLiveData) {
            // Any delivered list hides the spinner before it is added to the adapter.
            progress.visibility = View.GONE
            conversationAdapter?.addCommentVMs(it)
        }
        observe(viewModel.showLoaderLiveData) { progress.visibility = View.VISIBLE }
        observe(viewModel.brandColorLiveData) { conversationAdapter?.addBrandColor(it) }
        viewModel.observePagingEvents(viewLifecycleOwner) { event ->
            if (event is PaginationEvent.NextPageLoaderVisibility) {
                progress.visibility = if (event.isVisible) View.VISIBLE else View.GONE
            }
        }
        viewModel.observeListScrolling(viewLifecycleOwner) { position -> recyclerView.scrollToPosition(position) }
        viewModel.loadInitialState(conversationOptions, shouldLoadConversationData = true)
        viewModel.trackConversationViewed(0, arguments?.getBoolean(BUNDLE_ARG_OPENED_BY_PUBLISHER) ?: false)
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the destroyed view tree drop its link to the adapter, which
        // lives on until onDestroy.
        view?.findViewById<RecyclerView>(R.id.landazo_core_recycler_view)?.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        conversationAdapter = null
        super.onDestroy()
    }
}
