/*
 * Drives the comments flow end to end under Robolectric. After the SDK initializes, a
 * create-comment intent for one article opens the conversation screen, which starts the writing
 * screen, where a nickname and text are posted. A second conversation intent for the same article
 * must then list exactly that comment. Each SDK call answers through a callback on its own
 * schedule, so every step waits with awaitTrue before it uses the result. CommentsServer is
 * started before the test so the posted comment is still there when the later reader opens.
 */
package landaZo.core.presentation.flow.conversation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import commentsserver.CommentsServer
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.options.ConversationOptions
import landaZo.core.R
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.sdk.LandaZo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationFlowTest {

    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The comments service stand-in on this machine; it holds the conversations in memory.
        CommentsServer.start()
    }

    /**
     * Collects the comment text of each row the list has laid out; mapNotNull drops any row that
     * has no comment text view.
     */
    private fun texts(list: RecyclerView): List<String> {
        // The list is measured and laid out at a fixed 1000 by 2000 area so it binds rows into it;
        // childCount only counts the rows it has laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text)?.text?.toString()
        }
    }

    @Test
    fun aCommentPostedOnAnArticleIsReadBackInItsConversation() {
        // The SDK starts and opens the writing screen over the article's conversation, as the
        // comments SDK's manager does for the host app.
        var started = false
        // The callbacks only set a flag or keep the intent; a failure leaves the value unset, so
        // the awaitTrue that follows never sees it.
        LandaZo.init(application, "sp_twstock", object : SpotVoidCallback {
            override fun onSuccess() { started = true }
            override fun onFailure(exception: SpotException) {}
        })
        awaitTrue { started }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var conversationIntent: Intent? = null
        // Asks for the intent that opens writing on article-7; the test expects it to open
        // ConversationActivity, which in turn starts CommentCreationActivity.
        LandaZo.getCreateCommentIntent(host, "article-7", ConversationOptions.Builder().build(), object : SpotCallback<Intent> {
            override fun onSuccess(response: Intent) { conversationIntent = response }
            override fun onFailure(exception: SpotException) {}
        })
        awaitTrue { conversationIntent != null }
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, conversationIntent).setup().get()
        // The writing screen is built from the intent the conversation screen started, taken from
        // its shadow.
        val writing = Robolectric.buildActivity(CommentCreationActivity::class.java, shadowOf(conversation).nextStartedActivity)
            .setup().get()

        writing.findViewById<EditText>(R.id.landazo_core_et_nickname).setText("Ann")
        writing.findViewById<EditText>(R.id.landazo_core_et_comment_text).setText("Strong quarter ahead")
        // Runs pending main-looper work after both fields are set, so the screen has taken in the
        // text before the post button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        writing.findViewById<Button>(R.id.landazo_core_btn_post).performClick()
        // The writing screen finishing is taken as the sign that the post went through, so the
        // reader below opens only after it.
        awaitTrue { writing.isFinishing }
        assertTrue(writing.isFinishing)

        // A reader who opens the article's comments later gets the comment from the service.
        var readerIntent: Intent? = null
        // Uses the same article id as the post, so the reader opens the conversation the comment
        // was written to.
        LandaZo.getConversationIntent(host, "article-7", ConversationOptions.Builder().build(), object : SpotCallback<Intent> {
            override fun onSuccess(response: Intent) { readerIntent = response }
            override fun onFailure(exception: SpotException) {}
        })
        awaitTrue { readerIntent != null }
        val reader = Robolectric.buildActivity(ConversationActivity::class.java, readerIntent).setup().get()
        val list = reader.findViewById<RecyclerView>(R.id.landazo_core_recycler_view)
        // The list fills once the conversation has loaded, so it is polled until a row with text
        // appears; the equality then also rules out extra rows.
        awaitTrue { texts(list).isNotEmpty() }
        assertEquals(listOf("Strong quarter ahead"), texts(list))
    }
}
