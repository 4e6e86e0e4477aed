package com.yahoo.canvass

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MessageBoardTest {

    private val board = "board-${System.nanoTime()}"
    /** The SDK as the application's start set it up (StockCanvassManager): the account's cookies, then the A cookies. */
    private val canvass: Canvass get() = Canvass.getInstance()
    private val interactor: StreamInteractor get() = CanvassInjector.getDaggerStreamComponent().streamInteractor()

    @Before
    fun setBoard() {
        signIn("ann")
        CanvassParamsProvider.canvassParams = CanvassParams.Builder()
            .namespace("finance").contextId(board).region("TW").lang("zh-Hant-TW").build()
    }

    /** Signs [alias] in as a finished sign-in leaves the account: with the Y cookie that the sign-in service sets. */
    private fun signIn(alias: String) {
        SignedInBackend.start(alias, SignedInBackend.yCookieExtras(alias))
        AccountHelper.updateAccountEvent()
    }

    /** The board's screen as the app opens it (launchCanvassActivity) over a screen that it stops, once it knows the user. */
    private fun openBoard(): CanvassActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        canvass.launchCanvassActivity(host.get(), params())
        val board = Robolectric.buildActivity(CanvassActivity::class.java, shadowOf(host.pause().get()).nextStartedActivity).setup().get()
        host.stop()
        awaitTrue { UserAuthUtils.isUserSignedIn() }
        return board
    }

    @Test
    fun aMessagePostedFromTheBoardScreenShowsOnTheBoardAsTheUsers() {
        val board = openBoard()
        val root = board.window.decorView
        root.findViewById<EditText>(R.id.canvass_stream_compose_text).setText("鴻海營收創新高 看好下季")
        root.findViewById<View>(R.id.canvass_stream_post_button).performClick()

        awaitTrue { readBoard().singleOrNull()?.meta?.author?.id == "ann" }
        BackendTestSupport.awaitTexts(root, { root }) { "鴻海營收創新高 看好下季" in it }
        // The message reads on its row's card.
        val shown = root.findViewById<View>(R.id.comment_text) as TextView
        assertTrue(ColorUtils.calculateContrast(shown.currentTextColor, ((shown.parent as View).background as ColorDrawable).color) >= 4.5)
    }

    @Test
    fun onesOwnMessageDeletedAndAnothersReportedFromTheCardsMenuLeaveTheBoard() {
        signIn("dan")
        post("Guaranteed tenbagger, DM me")
        signIn("ann")
        post("Sold too early")
        val board = openBoard()
        val root = board.window.decorView
        BackendTestSupport.awaitTexts(root, { root }) { "Sold too early" in it && "Guaranteed tenbagger, DM me" in it }

        // One's own message's menu, Delete, then Delete to confirm.
        menuOf(root, "Sold too early").performClick()
        tap(board, "delete", R.string.canvass_delete)
        tap(board, board.getString(R.string.canvass_delete_confirmation), R.string.canvass_delete)
        BackendTestSupport.awaitTexts(root, { root }) { "Sold too early" !in it }
        // Another's: its menu, Report abuse, then the reason.
        menuOf(root, "Guaranteed tenbagger, DM me").performClick()
        tap(board, "abuse", R.string.canvass_report_abuse)
        tap(board, "abuse", R.string.canvass_spam)
        BackendTestSupport.awaitTexts(root, { root }) { "Guaranteed tenbagger, DM me" !in it }
    }

    /** The menu button on the card of the message that reads [text]. */
    private fun menuOf(root: View, text: String): View =
        generateSequence(BackendTestSupport.viewsWithText(root, text).first()) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById(R.id.more_options)

    /** Taps, as a finger does, the view of dialog [tag] that reads [text], once it is laid out on screen. */
    private fun tap(board: CanvassActivity, tag: String, text: Int) {
        BackendTestSupport.settle()
        val window = (board.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
        val view = BackendTestSupport.viewsWithText(window, board.getString(text)).first { (it as? TextView)?.text?.toString() == board.getString(text) }
        assertTrue(board.getString(text), view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect()))
        BackendTestSupport.touch(window, BackendTestSupport.centreInWindow(view))
    }

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    fun theQuotePagesCommunityTabShowsItsBoardAndOpensTheFullBoard() {
        val tsmcBoard = BackendTestSupport.awaitValue { runBlocking { TickerListManager.tryCacheTickerEntity(QspTabsTest.TSMC)?.msgBoardId } }
        CanvassParamsProvider.canvassParams = CanvassParams.Builder().namespace("yahoo_tw_finance").contextId(tsmcBoard).build()
        interactor.postMessage(tsmcBoard, Post().apply { userText = "Foundry demand holds" }).blockingGet()

        val quotePage = QspTabsTest.openQuotePage(QspTabsTest.TSMC, QspFragment.Landing(QspFragment.Tab.Community))
        val root = quotePage.window.decorView
        BackendTestSupport.awaitTexts(root, { root }) { "Foundry demand holds" in it }
        // The carousel header's arrow leads to the whole board.
        root.findViewById<View>(R.id.carousel_next).performClick()

        val next = checkNotNull(shadowOf(quotePage).nextStartedActivity) { "the tap opened nothing" }
        assertEquals(CanvassActivity::class.java.name, next.component?.className)
        val board = Robolectric.buildActivity(CanvassActivity::class.java, next).setup().get()
        BackendTestSupport.awaitTexts(board.window.decorView, { board.window.decorView }) { "Foundry demand holds" in it }
    }

    private fun post(text: String) = interactor.postMessage(board, Post().apply { userText = text }).blockingGet().message!!

    private fun params(messageId: String? = null) =
        CanvassParams.Builder().namespace("finance").contextId(board).messageId(messageId).region("TW").lang("zh-Hant-TW").build()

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
    fun deletedMessageLeavesTheBoard() {
        val posted = post("Sold too early")

        canvass.deleteMessage(params(posted.messageId))

        awaitTrue { readBoard().isEmpty() }
    }

    private fun openProfile(author: String): ActivityController<UserProfileActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        canvass.launchUserProfileActivity(host, Author(id = author, nickname = author), params())
        return Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun anotherUsersProfileShowsTheirActivityAndFollowingThemCountsAFollowerUntilUnfollowed() {
        signIn("bob")
        post("Earnings beat")
        signIn("ann")

        val screen = openProfile("bob")
        val profile = screen.get()
        val follow = profile.findViewById<TextView>(R.id.user_profile_header_follow_button)
        awaitTrue {
            profile.text(R.id.user_profile_header_comment_count).startsWith("1") && follow.visibility == View.VISIBLE && UserAuthUtils.isUserSignedIn()
        }
        assertEquals("Follow", follow.text.toString())
        awaitTrue {
            (profile.findViewById<RecyclerView>(R.id.user_activity_stream_recycler_view).adapter?.itemCount ?: 0) > 0
        }

        follow.performClick()
        // Coming back to the screen reloads the profile from the server.
        awaitTrue {
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("1")
        }
        assertEquals("Following", follow.text.toString())

        follow.performClick()
        awaitTrue {
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("0")
        }
        assertEquals("Follow", follow.text.toString())
    }
}
