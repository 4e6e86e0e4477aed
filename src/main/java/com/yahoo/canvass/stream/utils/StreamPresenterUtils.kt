package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper

/**
 * This is a util class for the StreamPresenter and is used for the business logic
 * related stuff.
 */
object StreamPresenterUtils {

    /**
     * Adds the positions for the given message ids.
     *
     * @param messageIdPositionMap The map which contains the message id and adapter position
     * @param canvassPresenceWrapper The presence object in which the positions needs to be updated
     *
     * @return Returns the updated CanvassPresenceWrapper object
     */
    @JvmStatic
    fun addPositionsToCanvassPresenceWrapper(
        messageIdPositionMap: Map<String, Int>,
        canvassPresenceWrapper: CanvassPresenceWrapper
    ): CanvassPresenceWrapper {

        // Positions are only added when canvassPresence is non-null. The wrapper passed in is
        // changed in place.
        messageIdPositionMap.forEach { (key, value) ->
            canvassPresenceWrapper.canvassPresence?.addPositionForMessageId(key, value)
        }

        // The same instance is returned, not a copy.
        return canvassPresenceWrapper
    }

    /**
     * Calculates the new message count
     *
     * @param oldTotal stored message count
     * @param newTotal current message count from the aggregate
     *
     * @return returns difference between newTotal and oldTotal, or zero if newTotal is smaller.
     */
    @JvmStatic
    fun calculateNewMessageCount(
            oldTotal: Int,
            newTotal: Int
    ): Int {
        // Never negative: old 10 and new 7 gives 0, old 7 and new 10 gives 3.
        return if (newTotal < oldTotal) {
            0
        } else {
            newTotal - oldTotal
        }
    }
}
