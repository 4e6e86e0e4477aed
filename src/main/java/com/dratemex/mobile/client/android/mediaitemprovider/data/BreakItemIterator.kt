package com.dratemex.mobile.client.android.mediaitemprovider.data

import java.util.NoSuchElementException

/**
 * @param mediaItem the media item for which to return the break items
 * @constructor Create an iterator that returns all the [BreakItem]s in a given
 *      [MediaItem]
 */
internal class BreakItemIterator(val mediaItem: MediaItem<*, *, *, *, *, *>) :
    Iterator<BreakItem> {

    private var breakIterator : Iterator<Break<BreakItem>> = listOf<Break<BreakItem>>().iterator()
    private var adBreakItemIterator : Iterator<BreakItem> = listOf<BreakItem>().iterator()

    private var nextBreakItem : BreakItem? = null

    init {
        if (mediaItem.hasBreaks()) {
            breakIterator = mediaItem.breaks.iterator()
            // Only reached when hasBreaks() is true; an empty breaks list would make next() throw
            // here.
            adBreakItemIterator = breakIterator.next().breakItems?.iterator() ?: listOf<BreakItem>().iterator()
            findNextBreakItem()
        }
    }

    /**
     * Keeps one item of lookahead and recurses past breaks with no items, so hasNext() is true
     * only while an item is buffered.
     */
    private fun findNextBreakItem() {
        if (adBreakItemIterator.hasNext()) {
            nextBreakItem = adBreakItemIterator.next()
        } else if (breakIterator.hasNext()) {
            adBreakItemIterator = breakIterator.next().breakItems?.iterator() ?: listOf<BreakItem>().iterator()
            findNextBreakItem()
        } else {
            nextBreakItem = null
        }
    }

    /**
     * Returns `true` if the iteration has more elements.
     */
    override fun hasNext(): Boolean {
        return nextBreakItem != null
    }

    /**
     * Returns the next element in the iteration.
     */
    override fun next(): BreakItem {
        val next = nextBreakItem
        if (next != null) {
            // Refills the lookahead before returning the buffered item.
            findNextBreakItem()
            return next
        }
        throw NoSuchElementException()
    }
}
