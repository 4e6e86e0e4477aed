/*
 * A RecyclerView adapter for a carousel of messages, where a null slot in the backing list is
 * shown as a view-all card. Each message picks its layout from its type and from whether it has
 * text. View holders come from CarouselViewHolderFactory, and binding hands each message holder
 * the current canvassParams and an auth listener. The removal methods match messages by
 * shallowEquals and notify the view through SafeCanvassAdapter's safe notifier.
 */
package com.yahoo.canvass.widget.carousel.ui.adapter

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.ui.view.adapter.SafeCanvassAdapter
import com.yahoo.canvass.stream.utils.shallowEquals
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselImageMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselLinkMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselOnlyImageMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselOnlyLinkMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselTextMessageViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselViewAllViewHolder
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselViewHolderFactory

class CarouselAdapter(
    private val listener: CarouselEventListener,
    private val authListener: UserAuthenticationListener?,
    recyclerView: RecyclerView
) : SafeCanvassAdapter<Message, RecyclerView.ViewHolder>(recyclerView) {

    /**
     * This value is read at bind time, so a change affects only rows bound afterwards; its auth
     * listener is used only when the constructor received none.
     */
    var canvassParams: CanvassParams? = null

    /**
     * The index is counted over the list with null slots removed, so it can differ from the
     * adapter position when a null slot comes earlier; it returns -1 when there is no match.
     */
    fun getIndexOfMessage(message: Message): Int {
        return objects.filterNotNull().indexOfFirst { it.shallowEquals(message) }
    }

    // View types passed on to CarouselViewHolderFactory; 110 marks an empty slot
    override fun getItemViewType(position: Int): Int {
        // A null entry gets the view-all type instead of a message layout.
        val item = getItem(position) ?: return CarouselViewAllViewHolder.VIEW_TYPE
        // LINK and IMAGE messages with blank or missing text get the link-only or image-only
        // layout, and any other or missing type falls back to text; e.g. an IMAGE message with
        // content "hi" uses CarouselImageMessageViewHolder.
        return when (item.meta?.messageType) {
            "LINK" ->
                when {
                    item.details?.content.isNullOrBlank() -> CarouselOnlyLinkMessageViewHolder.VIEW_TYPE
                    else -> CarouselLinkMessageViewHolder.VIEW_TYPE
                }
            "IMAGE" ->
                when {
                    item.details?.content.isNullOrBlank() -> CarouselOnlyImageMessageViewHolder.VIEW_TYPE
                    else -> CarouselImageMessageViewHolder.VIEW_TYPE
                }
            else -> CarouselTextMessageViewHolder.VIEW_TYPE
        }
    }

    /**
     * Counts only real messages and excludes null slots.
     */
    fun messageCount() = objects.filterNotNull().size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Other holder types are left unbound here.
        if (holder is CarouselMessageViewHolder) {
            holder.bind(
                getItem(position), position, canvassParams,
                listener, authListener ?: canvassParams?.userAuthenticationListener
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarouselViewHolderFactory.create(parent, viewType)
    }

    fun removeMessage(message: Message): Boolean {
        // Unlike getIndexOfMessage, this index counts null slots, so it matches the position used
        // by removeAt and the removal notice.
        val messageIndex = objects.indexOfFirst { it?.shallowEquals(message) == true }
        // Only the first match is removed.
        if (messageIndex != -1) removeAt(messageIndex).also { notifyItemRemovedSafely(messageIndex) }
        return messageIndex != -1
    }

    fun removeMessagesWithUserId(userId: String): Boolean {
        // The matches are collected first so that removal does not change the list being scanned;
        // each removeMessage call then finds the current index again.
        val messages = objects.filterNotNull().filter { it.meta.author.id == userId }
        messages.forEach { removeMessage(it) }
        return messages.isNotEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is used, and only when it is a Bundle; other payloads are
        // dropped, while an empty payload list or a non-message holder falls back to the full
        // bind.
        if (holder is CarouselMessageViewHolder && payloads.isNotEmpty()) {
            (payloads[0] as? Bundle)?.let {
                holder.bind(it)
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }
}
