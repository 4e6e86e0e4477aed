/*
 * Drives a RecyclerView of a comment stream. Its first rows are fixed slots chosen by screenName:
 * context, trending tags, tabs, parent or pinned message, view-newer-replies and empty-replies.
 * Message rows follow from index getTopIndexOfAdapter(). setupAdapter fills the fixed slots with
 * null placeholders, getItemViewType maps positions to view types, onCreateViewHolder builds
 * holders for those types, and the two onBindViewHolder overloads bind each holder from the
 * nullable objects list and the adapter's mutable fields. The removal helpers edit objects and
 * then report each change through the base class's notify*Safely calls, so contents and
 * notifications must stay in step. screenName and deeplinkMessageId both decide where message rows
 * start, so changing either shifts every position-based method.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.OnViewNewerRepliesClick
import com.yahoo.canvass.stream.ui.view.viewholder.ContextViewHolder
import com.yahoo.canvass.stream.ui.view.viewholder.EmptyRepliesViewHolder
import com.yahoo.canvass.stream.ui.view.viewholder.ImageMessageViewHolder
import com.yahoo.canvass.stream.ui.view.viewholder.MessageViewHolder
import com.yahoo.canvass.stream.ui.view.viewholder.MessageViewHolderFactory
import com.yahoo.canvass.stream.ui.view.viewholder.TabViewHolder
import com.yahoo.canvass.stream.ui.view.viewholder.ViewNewerRepliesTextViewHolder
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.shallowEquals
import kotlin.jvm.JvmOverloads

/**
 * Items are nullable Messages in the base class's objects list; a null entry marks a slot whose
 * content comes from other state or is inserted later.
 */
class StreamAdapter(
    private val context: Context,
    private val listener: ActionIconsClickedListener,
    private var screenName: ScreenName?,
    private val canvassParams: CanvassParams?,
    private val requestManager: RequestManager,
    recyclerView: RecyclerView
) : SafeCanvassAdapter<Message, RecyclerView.ViewHolder>(recyclerView) {
    /**
     * When non-empty, the view-newer-replies holder is bound with true as its second argument.
     */
    var previousIndex: String? = null

    /**
     * The TOP_MESSAGE_INDEX values give the first message row per screen and must match the slots
     * that setupAdapter and getItemViewType reserve.
     */
    companion object {
        const val TOP_MESSAGE_INDEX_FOR_COMMENTS = 3
        const val TOP_MESSAGE_INDEX_FOR_REPLIES = 2
        const val TOP_MESSAGE_INDEX_FOR_DEEPLINK = 2
        const val TOP_MESSAGE_INDEX_FOR_DEEPLINK_REPLIES = 3

        const val COMMENTS_TRENDING_TAGS_VIEWHOLDER_VIEW = 1

        const val PINNED_DEEPLINK_MESSAGE_INDEX = 0
        const val PARENT_MESSAGE_INDEX = 0
    }

    /**
     * Matched against messageId of top-level messages and against objects[0] for deeplink layout;
     * deeplinkReplyMessageId is matched against a reply's replyId.
     */
    var deeplinkMessageId: String? = null
    var deeplinkReplyMessageId: String? = null

    var onViewNewerRepliesClick: OnViewNewerRepliesClick? = null

    /**
     * Keyed by absolute adapter position, not by the position relative to the first message row.
     */
    var positionPresenceMap: Map<Int, MessagePresence> = emptyMap()

    var trendingTags: List<String> = emptyList()

    /**
     * Adds the placeholder items at the top of the current screen.
     */
    fun setupAdapter() {
        // A null screenName falls back to the comments layout, so later calls to getItemViewType
        // and getTopIndexOfAdapter see COMMENTS.
        if (screenName == null) {
            screenName = ScreenName.COMMENTS
        }
        when (screenName) {
            // Three slots at 0, 1 and 2 (context, trending tags, tab), which is why
            // TOP_MESSAGE_INDEX_FOR_COMMENTS is 3; only this branch sends an insert notification.
            ScreenName.COMMENTS -> {
                // Add Placeholder objects. Actual objects will be inserted in later stage
                add(null) // For the context holder.
                add(null)
                add(null)
                notifyItemRangeInsertedSafely(0, 3)
            }
            ScreenName.REPLIES -> {
                // Add parent message placeholder.
                add(null)
            }
            ScreenName.DEEPLINK -> {
                // Add pinned message placeholder.
                add(null)
            }
            // Two placeholder slots for the reply deeplink screen.
            ScreenName.REPLY_DEEPLINK -> {
                add(null)
                add(null)
            }
            else -> {
            }
        }
    }

    /**
     * True only when a deeplink id is set and the first entry is a loaded message with that id; a
     * null placeholder at index 0 gives false.
     */
    private fun isDeeplinkMessageAtTop(): Boolean {
        return (deeplinkMessageId != null && objects.isNotEmpty() && objects[0]?.messageId == deeplinkMessageId)
    }

    /**
     * Rebinds the first view-newer-replies row so it picks up the current previousIndex; does
     * nothing when no such row exists.
     */
    fun toggleViewNewerReplies() {
        val position = findPositionOfViewType(MessageViewHolderFactory.VIEW_NEWER_REPLIES_VIEWHOLDER_VIEW_TYPE)
        if (position != -1) {
            notifyItemChangedSafely(position)
        }
    }

    fun toggleEmptyReplies() {
        val position = findPositionOfViewType(MessageViewHolderFactory.EMPTY_REPLIES_VIEWHOLDER_VIEW_TYPE)
        if (position != -1) {
            notifyItemChangedSafely(position)
        }
    }

    /**
     * Linear scan through getItemViewType, so the result follows the same screen rules; returns
     * the first match or -1.
     */
    private fun findPositionOfViewType(viewHolderViewType: Int): Int {
        val count = itemCount
        for (index in 0 until count) {
            val itemViewType = getItemViewType(index)
            if (itemViewType == viewHolderViewType) {
                return index
            }
        }
        return -1
    }

    /**
     * filterIsInstance drops null placeholders, so only loaded messages are counted.
     */
    private fun countMessages(): Int {
        return objects.filterIsInstance<Message>().size
    }

    override fun getItemViewType(position: Int): Int {
        when (screenName) {
            ScreenName.COMMENTS -> {
                // For comments screen, check for position for top-level objects only
                when (position) {
                    // 100 marks a custom context holder from canvassParams and 200 the default
                    // layout; onCreateViewHolder switches on the same two numbers.
                    PARENT_MESSAGE_INDEX -> { // Index for Context Holder.
                        return if (canvassParams?.customContextViewHolder != null) {
                            100
                        } else {
                            200
                        }
                    }
                    COMMENTS_TRENDING_TAGS_VIEWHOLDER_VIEW -> {
                        return MessageViewHolderFactory.TRENDING_TAGS_VIEWHOLDER_VIEW_TYPE
                    }
                    2 -> {
                        return MessageViewHolderFactory.TAB_VIEWHOLDER_VIEW_TYPE
                    }
                }
            }
            ScreenName.REPLIES -> {
                // The empty-replies slot sits after the parent message once a message is loaded,
                // for example at 1, and at 0 while nothing is loaded.
                val index = if (countMessages() > 0) {
                    1
                } else {
                    0
                }
                if (position == index) {
                    // Empty replies placeholder
                    return MessageViewHolderFactory.EMPTY_REPLIES_VIEWHOLDER_VIEW_TYPE
                }
            }
            ScreenName.DEEPLINK -> {
                // With the pinned message at 0 the tab is at 1, otherwise at 0, in step with
                // getTopIndexOfAdapter returning 2 or 1.
                val index = if (isDeeplinkMessageAtTop()) {
                    1
                } else {
                    0
                }
                if (position == index) {
                    return MessageViewHolderFactory.TAB_VIEWHOLDER_VIEW_TYPE
                }
            }
            ScreenName.REPLY_DEEPLINK -> {
                // View-newer-replies takes index and empty-replies takes index + 1, so with one
                // loaded message they are rows 1 and 2 and messages start at 3.
                val index = if (countMessages() > 0) {
                    1
                } else {
                    0
                }
                when (position) {
                    index -> { // View newer replies
                        return MessageViewHolderFactory.VIEW_NEWER_REPLIES_VIEWHOLDER_VIEW_TYPE
                    }
                    index + 1 -> { // Empty replies placeholder
                        return MessageViewHolderFactory.EMPTY_REPLIES_VIEWHOLDER_VIEW_TYPE
                    }
                }
            }
            else -> {
            }
        }
        // Every position not claimed above, including the comments rows from 3 on, is typed by its
        // message content.
        return getMessageViewType(getItem(position) as Message?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            200 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_default_context_view, parent, false)
                ContextViewHolder(view)
            }
            100 -> {
                // Returns the holder instance stored in canvassParams instead of building one;
                // this type is only produced when that holder is non-null.
                canvassParams!!.customContextViewHolder!!
            }
            else -> {
                MessageViewHolderFactory.create(parent, viewType, requestManager)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as Message?
        if (item != null && holder is MessageViewHolder) {
            // Highlights the deeplinked top-level message or the deeplinked reply; every other row
            // gets the theme's card colour.
            val backGroundColor = when {
                !item.isReply && deeplinkMessageId == item.messageId -> {
                    ContextCompat.getColor(context, R.color.canvass_message_view_highlight_color)
                }
                item.isReply && deeplinkReplyMessageId == item.replyId -> {
                    ContextCompat.getColor(context, R.color.canvass_message_view_highlight_color)
                }
                else -> {
                    ThemeUtils.getCardBackgroundColor(context)
                }
            }
            // Position of the message relative to the top of the adapter
            val viewHolderPosition = position - getTopIndexOfAdapter()
            holder.bind(ViewHolderBindData.Builder()
                .message(item)
                .messagePresence(positionPresenceMap[position])
                .actionIconsClickedListener(listener)
                .position(viewHolderPosition)
                .canvassParams(canvassParams)
                .backgroundColor(backGroundColor)
                .build()
            )
        } else if (holder is TabViewHolder) {
            holder.bind(ViewHolderBindData.Builder()
                .actionIconsClickedListener(listener)
                .build()
            )
        } else if (holder is ViewNewerRepliesTextViewHolder) {
            // The second argument is true only when previousIndex is non-null and non-empty.
            holder.bind(onViewNewerRepliesClick, !previousIndex.isNullOrEmpty())
        } else if (holder is EmptyRepliesViewHolder) {
            // True when the list holds exactly one loaded message.
            holder.bind(objects.filterIsInstance<Message>().size == 1)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; with payloads, a null item is skipped and
        // message holders apply only the first payload, which must be a Bundle.
        when {
            payloads.isEmpty() -> {
                onBindViewHolder(holder, position)
            }
            getItem(position) == null -> {
            }
            holder is MessageViewHolder -> holder.bindDiff(payloads[0] as Bundle)
        }
    }

    /**
     * Message holders are unbound when they leave the window, not only when they are recycled.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is MessageViewHolder) {
            holder.unBind()
        }
    }

    /**
     * Only image holders need disposing on recycle.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ImageMessageViewHolder) {
            holder.dispose()
        }
    }

    /**
     * Removes entries from the end down to the first message row, or to 0 when reset, then sends
     * one range notification. For example, on the comments screen with 10 items it removes indexes
     * 9..3 and notifies (3, 7). Walking backward keeps the indexes not yet visited valid. A reset
     * then rebuilds the placeholder slots.
     */
    fun clearData(reset: Boolean = false) {
        val listSize = itemCount - 1
        var itemsRemoved = 0
        val topIndex = if (reset) {
            0
        } else {
            getTopIndexOfAdapter()
        }
        for (index in listSize downTo topIndex) {
            val message = getItem(index) as Message?
            remove(message)
            ++itemsRemoved
        }
        notifyItemRangeRemovedSafely(topIndex, itemsRemoved)
        if (reset) {
            setupAdapter()
        }
    }

    /**
     * Returns the first index whose non-null entry matches, either by shallowEquals or by ==, or
     * -1.
     */
    fun getIndexOfMessage(message: Message, shallowEquals: Boolean = false): Int {
        for (i in 0 until objects.size) {
            val curMessage = objects[i]
            if (curMessage != null) {
                if (shallowEquals) {
                    if (message.shallowEquals(curMessage)) {
                        return i
                    }
                } else {
                    if (message == curMessage) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * JvmOverloads gives Java callers versions that take the defaults; the result tells whether
     * anything was removed.
     */
    @JvmOverloads
    fun removeMessageFromAdapter(
        message: Message,
        shallowEquals: Boolean = false,
        updateRootMessageCount: Boolean = true): Boolean {

        val itemPosition = getIndexOfMessage(message, shallowEquals)
        return removeItemAt(itemPosition, updateRootMessageCount)
    }

    private fun removeItemAt(itemPosition: Int, updateRootMessageCount: Boolean): Boolean {
        if (itemPosition == -1) {
            return false
        }
        // A null entry at the position is never removed, so the method returns false.
        objects[itemPosition]?.let { removedMessage ->
            val isRemoved = remove(removedMessage)
            if (isRemoved) {
                notifyItemRemovedSafely(itemPosition)
                // Clearing the id makes isDeeplinkMessageAtTop false, so the deeplink screen's top
                // index drops from 2 to 1.
                if (screenName == ScreenName.DEEPLINK && removedMessage.messageId == deeplinkMessageId) {
                    deeplinkMessageId = null
                }

                // A reply removed with count updating lowers its root's reply count and skips the
                // reply sweep below.
                if (removedMessage.isReply && updateRootMessageCount) {
                    // While removing a reply, decrement replyCount
                    updateReplyCount(removedMessage, -1)
                    return isRemoved
                }

                // Remove the replies following the removed message until a non-reply object is found.

                var replyCount = 0
                // After the removal, itemPosition already points at the next entry; each matching
                // removal shifts the list again, so idx stays put. For example, a parent at 5 with
                // two replies removes those at 5 and 6, then notifies (5, 2).
                var idx = itemPosition
                while (idx != objects.size) {
                    val objectAt = objects[idx]
                    if (objectAt != null && objectAt.isReply && objectAt.messageId == removedMessage.messageId) {
                        remove(objectAt) // Don't decrement replyCount
                        ++replyCount
                        continue
                    } else {
                        break
                    }
                }
                // Notifying the changes to the underlying adapter
                notifyItemRangeRemovedSafely(itemPosition, replyCount)
            }
            return isRemoved
        }
        return false
    }

    /**
     * Looks up the root by ==, changes its replyCount and rebinds that row; nothing happens when
     * there is no root or it is not in the list.
     */
    private fun updateReplyCount(reply: Message, incrementAmount: Int) {
        // If count becomes negative then default to zero.

        reply.rootMessage?.let { rootMessage ->
            val index = getIndexOfMessage(rootMessage)
            if (index != -1) {
                objects[index]?.let { curMessage ->
                    curMessage.reactionStats.replyCount =
                        (curMessage.reactionStats.replyCount + incrementAmount).coerceAtLeast(0)
                    notifyItemChangedSafely(index)
                }
            }
        }
    }

    /**
     * Walks backward from the end to the first message row, so any rows removeItemAt drops,
     * including a parent's following replies, are at indexes already visited. The returned list
     * holds only the messages whose user id matched, in reverse adapter order.
     */
    fun removeBlockedUserMessages(blockedUserId: String): List<Message> {
        val listSize = itemCount - 1
        val blockedList: MutableList<Message> = mutableListOf()
        for (index in listSize downTo getTopIndexOfAdapter()) {
            val message = getItem(index) as Message?
            if (message != null && MessageUtils.getUserIdFromMessage(message) == blockedUserId) {
                blockedList.add(message)
                removeItemAt(index, true)
            }
        }
        return blockedList
    }

    /**
     * Skips trailing null placeholders and returns the last loaded message, or null when none is
     * loaded.
     */
    fun getLastMessage(): Message? {
        val iterator = objects.listIterator(objects.size)
        while (iterator.hasPrevious()) {
            val item = iterator.previous() ?: continue
            return item
        }
        return null
    }

    fun getTopIndexOfAdapter(): Int {
        return when (screenName) {
            ScreenName.COMMENTS -> {
                TOP_MESSAGE_INDEX_FOR_COMMENTS
            }
            ScreenName.REPLIES -> {
                TOP_MESSAGE_INDEX_FOR_REPLIES
            }
            ScreenName.DEEPLINK -> {
                if (isDeeplinkMessageAtTop()) {
                    TOP_MESSAGE_INDEX_FOR_DEEPLINK
                } else {
                    // The tab occupies 0 when the pinned message is not at the top, so messages
                    // begin at 1.
                    1
                }
            }
            ScreenName.REPLY_DEEPLINK -> {
                TOP_MESSAGE_INDEX_FOR_DEEPLINK_REPLIES
            }
            else -> {
                // Reached only if screenName is null or another value, in which case no slots are
                // reserved.
                0
            }
        }
    }

    private fun getMessageViewType(message: Message?): Int {
        // A missing message, meta or messageType falls back to the text holder, as does any
        // unlisted type string.
        val messageType = message?.meta?.messageType ?: return MessageViewHolderFactory.TEXT_MESSAGE_VIEWHOLDER_VIEW_TYPE
        return when (messageType) {
            "IMAGE" -> {
                MessageViewHolderFactory.IMAGE_MESSAGE_VIEWHOLDER_VIEW_TYPE
            }
            "LINK" -> {
                MessageViewHolderFactory.LINK_MESSAGE_VIEWHOLDER_VIEW_TYPE
            }
            "UNPOSTED" -> {
                MessageViewHolderFactory.UNPOSTED_MESSAGE_VIEWHOLDER_VIEW_TYPE
            }
            else -> MessageViewHolderFactory.TEXT_MESSAGE_VIEWHOLDER_VIEW_TYPE
        }
    }
}
