/*
 * Drives the message board SDK inside the app under Robolectric: each test starts with "ann"
 * signed in and the board parameters pointing at a board of its own, then either opens real
 * screens or posts and reads through the stream interactor directly. Screens are opened the way a
 * device opens them: the intent a screen started is taken from its shadow, the next activity is
 * built from it, and the earlier screen is paused and stopped around that. Because loads and posts
 * finish asynchronously, every check waits with awaitTrue, awaitValue or awaitTexts instead of
 * asserting at once. A post is credited to whichever alias signIn set last, so the tests call
 * signIn before post.
 */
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
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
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

    /**
     * A fresh context id for each test instance, so messages from other tests never reach this
     * board; readBoard().single() and the wait for an empty board rely on that.
     */
    private val board = "board-${System.nanoTime()}"
    /** The SDK as the application's start set it up (StockCanvassManager): the account's cookies, then the A cookies. */
    private val canvass: Canvass get() = Canvass.getInstance()
    /**
     * Looked up again on every access, not kept, so it always comes from the component the
     * injector currently holds.
     */
    private val interactor: StreamInteractor get() = CanvassInjector.getDaggerStreamComponent().streamInteractor()

    /**
     * Runs before each test: "ann" is signed in and the shared params name this test's board; a
     * test that needs another user calls signIn again afterwards.
     */
    @Before
    fun setBoard() {
        signIn("ann")
        // The provider holds one global set of params; the community tab test overwrites it with
        // the quote page's board.
        CanvassParamsProvider.canvassParams = CanvassParams.Builder()
            .namespace("finance").contextId(board).region("TW").lang("zh-Hant-TW").build()
    }

    /** Signs [alias] in as a finished sign-in leaves the account: with the Y cookie that the sign-in service sets. */
    private fun signIn(alias: String) {
        SignedInBackend.start(alias)
        // Raised only after the backend holds the new alias, so anything that reacts to the
        // account event sees that alias.
        AccountHelper.updateAccountEvent()
    }

    /** The board's screen as the app opens it (launchCanvassActivity) over a screen that it stops, once it knows the user. */
    private fun openBoard(): ActivityController<CanvassActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        canvass.launchCanvassActivity(host.get(), params())
        // The host is paused before its started intent is read, and the board is built from that
        // intent, as happens on a device.
        val board = Robolectric.buildActivity(CanvassActivity::class.java, shadowOf(host.pause().get()).nextStartedActivity).setup()
        host.stop()
        // The board screen learns who is signed in only after setup, so the caller gets it back
        // only once it knows the user.
        awaitTrue { UserAuthUtils.isUserSignedIn() }
        return board
    }

    @Test
    fun aMessagePostedFromTheBoardScreenShowsOnTheBoardAsTheUsers() {
        val board = openBoard().get()
        val root = board.window.decorView
        root.findViewById<EditText>(R.id.canvass_stream_compose_text).setText("鴻海營收創新高 看好下季")
        root.findViewById<View>(R.id.canvass_stream_post_button).performClick()

        // singleOrNull stays null while the board is empty or holds more than one message, so this
        // waits for exactly one message, written by "ann" from setBoard.
        awaitTrue { readBoard().singleOrNull()?.meta?.author?.id == "ann" }
        BackendTestSupport.awaitTexts(root, { root }) { "鴻海營收創新高 看好下季" in it }
        // The message reads on its row's card.
        val shown = root.findViewById<View>(R.id.comment_text) as TextView
        // 4.5:1 is the WCAG contrast minimum for normal text, measured against the row card's
        // colour; the cast fails if that background is not a plain ColorDrawable.
        assertTrue(ColorUtils.calculateContrast(shown.currentTextColor, ((shown.parent as View).background as ColorDrawable).color) >= 4.5)
    }

    @Test
    fun onesOwnMessageDeletedAndAnothersReportedFromTheCardsMenuLeaveTheBoard() {
        signIn("dan")
        post("Guaranteed tenbagger, DM me")
        signIn("ann")
        // "ann" posts last and stays signed in, so the board shows one of her own messages and one
        // of dan's.
        post("Sold too early")
        val board = openBoard().get()
        val root = board.window.decorView
        BackendTestSupport.awaitTexts(root, { root }) { "Sold too early" in it && "Guaranteed tenbagger, DM me" in it }

        // One's own message's menu, Delete, then Delete to confirm.
        cardControl(root, "Sold too early").performClick()
        // The first argument is the tag of the dialog fragment to look in: the card's menu here.
        tap(board, "delete", R.string.canvass_delete)
        // The confirmation dialog is tagged with its own message text, and its confirming button
        // also reads Delete.
        tap(board, board.getString(R.string.canvass_delete_confirmation), R.string.canvass_delete)
        BackendTestSupport.awaitTexts(root, { root }) { "Sold too early" !in it }
        // Another's: its menu, Report abuse, then the reason.
        cardControl(root, "Guaranteed tenbagger, DM me").performClick()
        // Report abuse opens a second dialog under the same "abuse" tag, where the reason is
        // picked.
        tap(board, "abuse", R.string.canvass_report_abuse)
        tap(board, "abuse", R.string.canvass_spam)
        BackendTestSupport.awaitTexts(root, { root }) { "Guaranteed tenbagger, DM me" !in it }
    }

    /** The control [id] (by default the menu button) on the card of the message that reads [text]. */
    private fun cardControl(root: View, text: String, id: Int = R.id.more_options): View =
        generateSequence(BackendTestSupport.viewsWithText(root, text).first()) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById(id)

    /** Taps, as a finger does, the view of dialog [tag] that reads [text], once it is laid out on screen. */
    private fun tap(board: CanvassActivity, tag: String, text: Int) {
        // Lets pending work run so the dialog is shown and laid out before it is looked up.
        BackendTestSupport.settle()
        val window = (board.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
        // viewsWithText may also return views that only contain the text, so only a TextView whose
        // text matches exactly is kept.
        val view = BackendTestSupport.viewsWithText(window, board.getString(text)).first { (it as? TextView)?.text?.toString() == board.getString(text) }
        assertTrue(board.getString(text), view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect()))
        // A touch at the view's centre, not performClick, so the tap only lands if the view really
        // sits on screen at that point.
        BackendTestSupport.touch(window, BackendTestSupport.centreInWindow(view))
    }

    @Test
    @Config(qualifiers = QspTabsTest.PHONE)
    fun theQuotePagesCommunityTabShowsItsBoardAndOpensTheFullBoard() {
        // Retries until the ticker cache gives TSMC's board id, which may first need a load.
        val tsmcBoard = BackendTestSupport.awaitValue { runBlocking { TickerListManager.tryCacheTickerEntity(QspTabsTest.TSMC)?.msgBoardId } }
        CanvassParamsProvider.canvassParams = CanvassParams.Builder().namespace("yahoo_tw_finance").contextId(tsmcBoard).build()
        // Seeds the TSMC board directly, so the community tab has a known message to show.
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

    /** Taps the reply icon on the card that reads [text] and opens the reply screen over the board, as a device does. */
    private fun openReplies(board: ActivityController<CanvassActivity>, text: String): ActivityController<ReplyActivity> {
        cardControl(board.get().window.decorView, text, R.id.reply_icon).performClick()
        // Same order as openBoard: pause the board, build the reply screen from its intent, then
        // stop the board.
        val replies = Robolectric.buildActivity(ReplyActivity::class.java, shadowOf(board.pause().get()).nextStartedActivity).setup()
        board.stop()
        return replies
    }

    /** Writes [text] in the screen's box and posts it. */
    private fun write(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.canvass_stream_compose_text).setText(text)
        screen.findViewById<View>(R.id.canvass_stream_post_button).performClick()
    }

    @Test
    fun repliesWrittenUnderAPostAreListedThereAndTheBoardShowsPostsAfterTheReplyScreenCloses() {
        // Posted as "ann"; "eve" then opens the board, so the replies come from someone other than
        // the author.
        post("外資連三買 怎麼看")
        signIn("eve")
        val board = openBoard()
        val boardRoot = board.get().window.decorView
        BackendTestSupport.awaitTexts(boardRoot, { boardRoot }) { "外資連三買 怎麼看" in it }

        // A var because the reply screen is opened a second time further down.
        var replies = openReplies(board, "外資連三買 怎麼看")
        val root = replies.get().window.decorView
        write(replies.get(), "同意 外資也在買")
        BackendTestSupport.awaitTexts(root, { root }) { "同意 外資也在買" in it }
        write(replies.get(), "量縮要小心")
        BackendTestSupport.awaitTexts(root, { root }) { "外資連三買 怎麼看" in it && "同意 外資也在買" in it && "量縮要小心" in it }
        // The dismiss control closes the screen; the board comes back under it before it is destroyed.
        replies.get().findViewById<View>(R.id.dismiss_image_view).performClick()
        awaitTrue { replies.get().isFinishing }
        // The board is restarted and resumed before the finished reply screen is torn down, the
        // order a device follows when the top screen closes.
        board.restart().resume()
        replies.pause().stop().destroy()

        // Posting from the board again checks that it still works after the reply screen has come
        // and gone.
        write(board.get(), "收盤前加碼")
        BackendTestSupport.awaitTexts(boardRoot, { boardRoot }) { "收盤前加碼" in it }
        replies = openReplies(board, "外資連三買 怎麼看")
        // The reopened reply screen has to load both earlier replies again from the server.
        BackendTestSupport.awaitTexts(replies.get().window.decorView, { replies.get().window.decorView }) { "同意 外資也在買" in it && "量縮要小心" in it }
    }

    /**
     * Posts as the alias currently signed in and blocks until done; the !! throws if the response
     * carries no message.
     */
    private fun post(text: String) = interactor.postMessage(board, Post().apply { userText = text }).blockingGet().message!!

    /**
     * The message id is only set when one message is targeted, as in the delete test.
     */
    private fun params(messageId: String? = null) =
        CanvassParams.Builder().namespace("finance").contextId(board).messageId(messageId).region("TW").lang("zh-Hant-TW").build()

    /**
     * Reads up to 10 messages of this test's board, sorted by "createdAt", and blocks for the
     * result.
     */
    private fun readBoard() = interactor.getStreamByContext(board, "createdAt", null, 10, null).blockingGet().canvassMessages!!

    @Test
    fun postedMessageAndItsReplyAppearOnTheBoard() {
        val posted = post("Strong quarter")
        interactor.postReply(board, posted.messageId, Post().apply { userText = "Agreed" }).blockingGet()

        val message = readBoard().single()
        assertEquals("Strong quarter", message.details.content)
        // The single reply posted above makes the count 1.
        assertEquals(1, message.reactionStats.replyCount)
    }

    @Test
    fun deletedMessageLeavesTheBoard() {
        val posted = post("Sold too early")

        canvass.deleteMessage(params(posted.messageId))

        // Waits because the public delete call does not block until the server has removed the
        // message.
        awaitTrue { readBoard().isEmpty() }
    }

    private fun openProfile(author: String): ActivityController<UserProfileActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        canvass.launchUserProfileActivity(host, Author(id = author, nickname = author), params())
        // Unlike openBoard, the host is neither paused nor stopped here.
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
        // The profile header fills in asynchronously, so this waits for bob's one comment, the
        // Follow button and the signed-in state together.
        awaitTrue {
            profile.text(R.id.user_profile_header_comment_count).startsWith("1") && follow.visibility == View.VISIBLE && UserAuthUtils.isUserSignedIn()
        }
        assertEquals("Follow", follow.text.toString())
        awaitTrue {
            (profile.findViewById<RecyclerView>(R.id.user_activity_stream_recycler_view).adapter?.itemCount ?: 0) > 0
        }
        // A list with rows shows no "Start conversation".
        assertTrue(!profile.findViewById<View>(R.id.conversation_info_text).isShown)

        follow.performClick()
        // Coming back to the screen reloads the profile from the server.
        awaitTrue {
            // Each retry pauses and resumes the screen to make it reload, until the server's
            // follower count shows up.
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("1")
        }
        assertEquals("Following", follow.text.toString())

        // A second tap unfollows, so the count goes back to 0.
        follow.performClick()
        awaitTrue {
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("0")
        }
        assertEquals("Follow", follow.text.toString())
    }

    @Test
    fun aNameTappedOnTheBoardOpensTheProfileWhoseFollowersListListsTheFollower() {
        signIn("kim")
        post("Dividend raised")
        signIn("lee")
        val board = openBoard()
        val boardRoot = board.get().window.decorView
        BackendTestSupport.awaitTexts(boardRoot, { boardRoot }) { "Dividend raised" in it }
        // Taps the author name on kim's card, which opens kim's profile.
        cardControl(boardRoot, "Dividend raised", R.id.author_name).performClick()
        val screen = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(board.pause().get()).nextStartedActivity).setup()
        board.stop()
        val profile = screen.get()
        val follow = profile.findViewById<TextView>(R.id.user_profile_header_follow_button)
        awaitTrue { follow.visibility == View.VISIBLE && profile.text(R.id.user_profile_header_comment_count).startsWith("1") }
        // Header (name, counts, Follow) and the list below it, each laid out on the screen.
        for (id in listOf(R.id.user_profile_header_name, R.id.user_profile_header_followers_count, R.id.user_profile_header_follow_button, R.id.user_activity_stream_recycler_view)) {
            val view = profile.findViewById<View>(id)
            assertTrue(profile.resources.getResourceEntryName(id), view.isShown && view.height > 0 && view.getGlobalVisibleRect(Rect()))
        }
        assertEquals("kim", profile.text(R.id.user_profile_header_name))

        follow.performClick()
        awaitTrue {
            screen.pause().resume()
            profile.text(R.id.user_profile_header_followers_count).startsWith("1")
        }
        profile.findViewById<View>(R.id.user_profile_header_followers_count).performClick()
        val listScreen = Robolectric.buildActivity(FollowUsersListActivity::class.java, shadowOf(screen.pause().get()).nextStartedActivity).setup()
        screen.stop()
        val list = listScreen.get()
        BackendTestSupport.awaitTexts(list.window.decorView, { list.window.decorView }) { "lee" in it }

        // Tapping lee's row in the followers list opens lee's own profile.
        BackendTestSupport.rowHolding(list.findViewById(R.id.follow_users_list_recycler_view), "lee").performClick()
        val follower = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(listScreen.pause().get()).nextStartedActivity).setup().get()
        listScreen.stop()
        awaitTrue { follower.text(R.id.user_profile_header_name) == "lee" }
    }

    @Test
    fun scrollingToTheEndOfAFollowersListLoadsTheNextPageOfFollowers() {
        val star = "star-${System.nanoTime()}"
        // 25 followers: the list's first page holds 20.
        val fans = (10..34).map { "fan$it-$star" }
        for (fan in fans) {
            signIn(fan)
            // Each fan signs in first, so the follow is recorded as theirs.
            CanvassInjector.getDaggerStreamComponent().userProfileApi().addFollow(star, "TW", "zh-Hant-TW").blockingAwait()
        }
        signIn("ann")
        val screen = openProfile(star)
        val profile = screen.get()
        awaitTrue { profile.text(R.id.user_profile_header_followers_count).startsWith("25") }
        profile.findViewById<View>(R.id.user_profile_header_followers_count).performClick()
        val list = Robolectric.buildActivity(FollowUsersListActivity::class.java, shadowOf(screen.pause().get()).nextStartedActivity).setup().get()
        screen.stop()
        val rows = list.findViewById<RecyclerView>(R.id.follow_users_list_recycler_view)
        // Only the first page of 20 is loaded at first.
        awaitTrue { rows.adapter?.itemCount == 20 }

        // The user scrolls down to the list's last rows.
        awaitTrue {
            // Each retry scrolls down by one screen height until reaching the end loads the
            // remaining 5 followers.
            rows.scrollBy(0, rows.height)
            rows.adapter?.itemCount == 25
        }
        // Position 24 is the 25th row, so the last fan's row gets bound and shows its text.
        rows.scrollToPosition(24)
        BackendTestSupport.awaitTexts(list.window.decorView, { list.window.decorView }) { fans.last() in it }
    }
}
