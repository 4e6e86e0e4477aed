/*
 * Keeps an app-wide count of unseen message box messages as LiveData and reports message clicks to
 * the message box service through MboxClientAdapter. getUserInfo builds the user identity from
 * AccountHelper. The two network methods use only its cookie and do nothing when it returns null.
 * The count changes in three ways: a server total replaces it, a local increment adds one, and
 * clear sets it to zero. Every change goes through postValue, so it reaches observers on the main
 * thread whichever thread the change came from.
 */
package com.yahoo.mobile.client.android.twstock.notification

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.share.logging.Log

@StabilityInferred(parameters = 0)

object MboxHelper {
    private val TAG = MboxHelper::class.java.simpleName

    /**
     * A single category is built lazily on first access and is shared by every unseen-count
     * request.
     */
    val categories: List<MboxCategory> by lazy {
        listOf(MboxCategory("publishhistory.twstock", MBoxConst.Category.Broadcast.id))
    }
    /**
     * Each tag gets a "+" prefix and the tags are joined with a comma, giving a string such as
     * "+a,+b" for tag values a and b.
     */
    val subscribedTags =
            "+${MessageSdkManager.SubscribeTag.BROADCAST.value},+${MessageSdkManager.SubscribeTag.PORTFOLIO_NEWS.value}"

    private val _unseenCount = MutableLiveData<Int>(0)
    val unseenCount: LiveData<Int> get() = _unseenCount

    fun incrementUnseenMessagesCount() {
        // Increments are ignored for signed-out users, so their count stays where it was.
        if (!AccountHelper.isUserLoggedIn()) {
            return
        }

        // A null current value starts the count at 1; a value of 3 becomes 4.
        _unseenCount.postValue((_unseenCount.value?.plus(1)) ?: 1)
    }

    fun updateUnseenMessagesCount() {
        getUserInfo()?.cookie?.let { it ->
            if (subscribedTags == "na") {
                _unseenCount.postValue(0)
                return
            }
            // A new adapter is created for each call, and the result arrives later through the
            // listener.
            MboxClientAdapter().getUnseenMessagesCount(it,
                    categories, subscribedTags,
                    object : MboxClientAdapter.ResponseListener {
                        // Failures are only logged, so the last known count stays on screen.
                        override fun onFailed(error: Throwable) {
                            Log.d(TAG, "updateUnseenMessagesCount failed $error")
                        }

                        override fun onSucceed(response: MboxApiResponse) {
                            Log.d(TAG, "updateUnseenMessagesCount succeed ${response.resultsTotal}")
                            // A null total leaves the count unchanged; otherwise the server's
                            // total replaces any local increments.
                            response.resultsTotal?.let {
                                _unseenCount.postValue(it.toInt())
                            }
                        }
                    })
        }
    }

    fun clearUnseenMessagesCount() {
        _unseenCount.postValue(0)
    }

    /**
     * Marks one message as Clicked on the server; the result is only logged.
     */
    fun updateMessageStatusClicked(messageId: String) {
        getUserInfo()?.cookie?.let {
            MboxClientAdapter().updateMessageStatus(it, messageId, MboxMessageStatus.Clicked,
                    object : MboxClientAdapter.ResponseListener {
                        override fun onFailed(error: Throwable) {
                            Log.d(TAG, "updateMessageStatus failed $error")
                        }

                        override fun onSucceed(response: MboxApiResponse) {
                            Log.d(TAG, "updateMessageStatus succeed")
                        }
                    })

        }
    }

    /**
     * Both a guid and a non-empty cookie string are required; if either is missing, this returns
     * null.
     */
    fun getUserInfo(): MboxUserInfo? {
        AccountHelper.guid?.let { guid ->
            AccountHelper.cookies.takeIf { it.isNotEmpty() }?.let { cookie ->
                return MboxUserInfo(cookie, guid)
            }
        }
        return null
    }
}
