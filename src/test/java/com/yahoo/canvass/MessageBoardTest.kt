package com.yahoo.canvass

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import canvassapi.CanvassApiServer
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CookieRefreshListener
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MessageBoardTest {

    private lateinit var interactor: StreamInteractor
    private lateinit var canvass: Canvass
    private lateinit var board: String
    /** The signed-in user, named by the Y cookie that the app hands the SDK. */
    private var user = "ann"

    @Before
    fun initCanvass() {
        CanvassApiServer.start()
        canvass = Canvass.Builder()
            .context(RuntimeEnvironment.getApplication())
            .cookieProvider(object : CookieProvider {
                override fun getYTCookies() = "Y=$user;"
                override fun refreshCookies(cookieRefreshListener: CookieRefreshListener) = cookieRefreshListener.onSuccess()
            })
            .oAuthApiKey("key")
            .oAuthApiSecret("secret")
            .userAuthenticationListener(object : UserAuthenticationListener {
                override fun userActionRequiresSignIn(activity: Activity) {}
            })
            .build()
        board = "board-${System.nanoTime()}"
        CanvassParamsProvider.canvassParams = CanvassParams.Builder()
            .namespace("finance").contextId(board).region("TW").lang("zh-Hant-TW").build()
        interactor = CanvassInjector.getDaggerStreamComponent().streamInteractor()
    }

    private fun post(text: String) = interactor.postMessage(board, Post().apply { userText = text }).blockingGet().message!!

    private fun params(messageId: String? = null) =
        CanvassParams.Builder().namespace("finance").contextId(board).messageId(messageId).region("TW").lang("zh-Hant-TW").build()

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun readBoard() = interactor.getStreamByContext(board, "createdAt", null, 10, null).blockingGet().canvassMessages!!

    @Test
    fun postedMessageAndItsReplyAppearOnTheBoard() {
        val posted = post("Strong quarter")
        interactor.postReply(board, posted.messageId, Post().apply { userText = "Agreed" }).blockingGet()

        val message = readBoard().single()
        assertEquals("Strong quarter", message.details.content)
        assertEquals(1, message.reactionStats.replyCount)
    }

    @Test
    fun downVoteReplacesTheUpVote() {
        val posted = post("Buy the dip")
        interactor.upVote(board, posted, null).blockingGet()
        interactor.downVote(board, posted, null).blockingGet()

        val stats = readBoard().single().reactionStats
        assertEquals(0, stats.upVoteCount)
        assertEquals(1, stats.downVoteCount)
    }

    @Test
    fun deletedMessageLeavesTheBoard() {
        val posted = post("Sold too early")

        canvass.deleteMessage(params(posted.messageId))

        waitFor("the message to leave the board") { readBoard().isEmpty() }
    }

    @Test
    fun reportedMessageCountsAnAbuseVote() {
        val posted = post("Guaranteed tenbagger, DM me")

        canvass.reportMessage(params(posted.messageId), "spam")

        waitFor("the abuse vote") { readBoard().single().reactionStats.abuseVoteCount == 1 }
    }

    private fun openProfile(author: String): ActivityController<UserProfileActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        canvass.launchUserProfileActivity(host, Author(id = author, nickname = author), params())
        return Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun anotherUsersProfileShowsTheirActivityAndFollowingThemCountsAFollower() {
        user = "bob"
        post("Earnings beat")
        user = "ann"

        val screen = openProfile("bob")
        val profile = screen.get()
        val follow = profile.findViewById<TextView>(R.id.user_profile_header_follow_button)
        waitFor("bob's counts, ann signed in") {
            profile.text(R.id.user_profile_header_comment_count).startsWith("1") && follow.visibility == View.VISIBLE && UserAuthUtils.isUserSignedIn()
        }
        assertEquals("Follow", follow.text.toString())
        waitFor("bob's message in his activity") {
            (profile.findViewById<RecyclerView>(R.id.user_activity_stream_recycler_view).adapter?.itemCount ?: 0) > 0
        }

        follow.performClick()
        // Coming back to the screen reloads the profile from the server.
        waitFor("bob's follower") {
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("1")
        }
        assertEquals("Following", follow.text.toString())
    }
}
