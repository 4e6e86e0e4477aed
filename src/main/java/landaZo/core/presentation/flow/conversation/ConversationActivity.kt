/*
 * Hosts a post's conversation. The companion builds the launch intents, `onCreate` reads them back
 * and places a `ConversationFragment` in the container, and `onNewIntent` swaps in a fresh
 * fragment when this instance is reused. Every extra is keyed by the private constants, so the
 * builders and the readers must agree on them. `onCreate` injects the activity before
 * `super.onCreate` and before `viewModel` is first read. On first creation only, and when the
 * intent asks for it, `CommentCreationActivity` is started on top right away.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.comment.CommentCreationActivity

/**
 * The screen that holds a post's whole conversation; opened from the pre-conversation, after a
 * comment is posted, or by the host app. It may go straight on to writing a comment or a reply.
 */
internal class ConversationActivity :
    BaseMvvmActivity<ConversationActivityViewModel>(R.layout.landazo_core_activity_conversation) {

    companion object {
        /**
         * Keys for the extras. A key that is renamed on one side only reads back as a default:
         * false for the booleans, null for the rest.
         */
        private const val EXTRA_POST_ID = "post_id"
        private const val EXTRA_COMMENTS_COUNT = "comments_count"
        private const val EXTRA_SCROLL_TO_COMMENT = "scroll_to_comment"
        private const val EXTRA_USER_ACTION = "user_action"
        private const val EXTRA_OPENED_BY_PUBLISHER = "opened_by_publisher"
        private const val EXTRA_OPEN_CREATE_COMMENT = "open_create_comment"
        private const val EXTRA_CREATE_COMMENT_INFO = "create_comment_info"
        private const val EXTRA_REPLY_COMMENT_INFO = "reply_comment_info"
        private const val EXTRA_CONVERSATION_OPTIONS = "conversation_options"

        /**
         * The ordinary launch intent. Conversation options go in as one nested bundle, which the
         * `conversationOptions` getter reads back. The theme bundle's keys are merged straight
         * into this intent's extras by `putExtras`, so they share one namespace with the keys
         * above.
         */
        fun newInstance(
            context: Context,
            postId: String,
            commentsCount: Int?,
            scrollToComment: Comment? = null,
            action: UserActionEventType? = null,
            themeParams: LandaZoThemeParams,
            conversationOptions: ConversationOptions,
            openedByPublisher: Boolean = false,
            openCreateComment: Boolean = false
        ): Intent = Intent(context, ConversationActivity::class.java).apply {
            putExtra(EXTRA_POST_ID, postId)
            putExtra(EXTRA_COMMENTS_COUNT, commentsCount)
            putExtra(EXTRA_SCROLL_TO_COMMENT, scrollToComment)
            putExtra(EXTRA_USER_ACTION, action)
            putExtra(EXTRA_OPENED_BY_PUBLISHER, openedByPublisher)
            putExtra(EXTRA_OPEN_CREATE_COMMENT, openCreateComment)
            putExtra(EXTRA_CONVERSATION_OPTIONS, conversationOptions.toBundle())
            putExtras(themeParams.toBundle())
        }

        /**
         * Opens the conversation and then at once the comment creation screen. It passes a comment
         * count of 0 and `openCreateComment = true`, then adds the create and reply info that
         * `openCommentCreation` reads back. Either info may be null.
         */
        fun newInstanceForRedirection(
            context: Context,
            postId: String,
            action: UserActionEventType,
            createCommentInfo: CreateCommentInfo? = null,
            replyCommentInfo: ReplyCommentInfo? = null,
            themeParams: LandaZoThemeParams,
            conversationOptions: ConversationOptions
        ): Intent = newInstance(
            context, postId, 0, action = action, themeParams = themeParams,
            conversationOptions = conversationOptions, openCreateComment = true
        ).apply {
            putExtra(EXTRA_CREATE_COMMENT_INFO, createCommentInfo)
            putExtra(EXTRA_REPLY_COMMENT_INFO, replyCommentInfo)
        }

        /**
         * Used after a comment is posted. With `CLEAR_TOP` plus `SINGLE_TOP`, an existing
         * `ConversationActivity` in the task has the activities above it finished and gets this
         * intent in `onNewIntent`. This intent carries no theme, options or publisher extras.
         */
        fun afterCommentCreatedIntent(
            context: Context,
            postId: String,
            commentActionEvent: UserActionEventType,
            comment: Comment
        ): Intent = Intent(context, ConversationActivity::class.java).apply {
            putExtra(EXTRA_POST_ID, postId)
            putExtra(EXTRA_SCROLL_TO_COMMENT, comment)
            putExtra(EXTRA_USER_ACTION, commentActionEvent)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**
     * A getter, so every read asks `ViewModelProvider` again. The provider hands back the same
     * instance for this activity's store, so all reads share one view model.
     */
    override val viewModel: ConversationActivityViewModel
        get() = ViewModelProvider(this, viewModelFactory).get(ConversationActivityViewModel::class.java)

    override val toolbarType: ToolbarType = ToolbarType.DEFAULT

    /**
     * Decoded again on each read from `getIntent()`. `onNewIntent` never calls `setIntent`, so the
     * options always come from the intent that first created the activity.
     */
    private val conversationOptions: ConversationOptions
        get() = ConversationOptions.fromBundle(intent.getBundleExtra(EXTRA_CONVERSATION_OPTIONS))

    override fun onCreate(savedInstanceState: Bundle?) {
        // `coreComponent` is nullable. If it is null, the injection call is skipped without any
        // error.
        LandaZoSdkManager.instance.initDagger(this)
        LandaZoSdkManager.instance.coreComponent?.injectConversationActivity(this)
        super.onCreate(savedInstanceState)
        viewModel.loadInitialState()
        // Without a post id there is nothing to show, so the activity finishes and `onCreate`
        // returns.
        val postId = getPostId() ?: return finish()
        // Skipped after a recreation, such as a rotation. The fragment manager restores the
        // fragment already in the container, and the comment screen is not launched a second time.
        if (savedInstanceState == null) {
            showConversation(postId, intent)
            if (intent.getBooleanExtra(EXTRA_OPEN_CREATE_COMMENT, false)) openCommentCreation(postId)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The fragment is rebuilt from the new intent's scroll target and action. The
        // opened-by-publisher flag and the options still come from the original intent, because
        // that intent is not replaced.
        val postId = getPostId() ?: return
        showConversation(postId, intent)
    }

    /** Shows the conversation, scrolled to the comment and with the action that [extras] name. */
    private fun showConversation(postId: String, extras: Intent) {
        // `as?` turns a missing extra, or one of the wrong type, into null, so the fragment then
        // gets no scroll target or no action.
        @Suppress("DEPRECATION")
        val fragment = ConversationFragment.newInstance(
            encodedPostId = postId,
            scrollToComment = extras.getSerializableExtra(EXTRA_SCROLL_TO_COMMENT) as? Comment,
            userActionEventType = extras.getSerializableExtra(EXTRA_USER_ACTION) as? UserActionEventType,
            theme = themeParams,
            conversationOptions = conversationOptions,
            openedByPublisher = intent.getBooleanExtra(EXTRA_OPENED_BY_PUBLISHER, false)
        )
        // `replace` removes whatever fragment is in the container, so each call leaves one
        // conversation fragment there. `commit` is asynchronous, so the fragment attaches after
        // this method returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.landazo_core_conversation_container, fragment)
            .commit()
    }

    @Suppress("DEPRECATION")
    private fun openCommentCreation(postId: String) {
        val replyCommentInfo = intent.getParcelableExtra<ReplyCommentInfo>(EXTRA_REPLY_COMMENT_INFO)
        // An action in the intent wins. Otherwise reply info means `REPLY_COMMENT`, else
        // `ADD_COMMENT`. For example, `newInstance` with `openCreateComment = true`, no action and
        // no reply info gives `ADD_COMMENT`.
        val action = intent.getSerializableExtra(EXTRA_USER_ACTION) as? UserActionEventType
            ?: if (replyCommentInfo != null) UserActionEventType.REPLY_COMMENT else UserActionEventType.ADD_COMMENT
        startActivity(
            CommentCreationActivity.newInstance(
                context = this,
                postId = postId,
                userAction = action,
                createCommentInfo = intent.getParcelableExtra(EXTRA_CREATE_COMMENT_INFO),
                replyCommentInfo = replyCommentInfo,
                conversationFragmentOpenedByPublisher = intent.getBooleanExtra(EXTRA_OPENED_BY_PUBLISHER, false),
                themeParams = themeParams,
                conversationOptions = conversationOptions
            )
        )
    }
}
