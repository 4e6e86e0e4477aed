/*
 * Runs a local HttpServer that answers the profile endpoints with fixed JSON and records every
 * request as its method, path and query. setUp points the SDK's comments address at it and
 * rebuilds the SDK's graph. The test opens another user's profile from a plain host activity and
 * waits for the follow button and the post list to fill. It then checks the name, the counts and
 * the hidden no-posts view. Finally it clicks follow and expects both the label change and the
 * follow request the server recorded. tearDown stops the server after each test.
 */
package landaZo.core.presentation.flow.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import java.net.InetSocketAddress
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {

    private val application = RuntimeEnvironment.getApplication()
    private val requests = mutableListOf<String>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // A comments service on this machine that knows one user with one post.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/") { exchange ->
                val path = exchange.requestURI.path.removePrefix("/api/")
                // Handlers run on the server's threads while the test reads the list on its own
                // thread, so both sides lock it. A request without a query is recorded with the
                // text null after the question mark.
                synchronized(requests) { requests.add("${exchange.requestMethod} $path?${exchange.requestURI.query}") }
                // Any other path, profile/follow among them, gets an empty JSON object with status
                // 200.
                val body = when (path) {
                    "profile/user" -> """{"id":"u-2","display_name":"Ann","posts_count":1,"likes_count":3,"following":false}"""
                    "profile/posts" -> """{"posts":[{"written_at":1700000000,"text":"Nice","article_title":"Rates"}],"offset":1,"has_next":false}"""
                    else -> "{}"
                }.toByteArray()
                // The declared length is the byte count, so the whole body is written before use
                // closes the stream and ends the exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // The address uses the port the server actually bound, and it must be set before
        // initDagger below builds the SDK's graph.
        System.setProperty("twstock.comments", "http://127.0.0.1:${server.address.port}/api/")
        LandaZoSdkManager.instance.initDagger(application)
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun anotherUsersProfileShowsTheirNameCountsAndPostsAndFollowsThem() {
        // The profile opens from a screen of the app, as a comment's author name does.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProfileActivity.start(host, "post-1", "u-2", LandaZoThemeParams())
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val follow = activity.findViewById<TextView>(R.id.landazo_core_button_follow)

        // The label reads Follow once the user with following false has loaded, so this wait also
        // covers the name and counts checked next.
        awaitTrue { follow.text.toString() == "Follow" }
        assertEquals("Ann", activity.findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.landazo_core_posts_count).text.toString())
        assertEquals("3", activity.findViewById<TextView>(R.id.landazo_core_likes_count).text.toString())
        // The posts arrive by a separate request, so their count is awaited on its own.
        awaitTrue { activity.findViewById<RecyclerView>(R.id.landazo_core_recycler_posts).adapter?.itemCount == 1 }
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.landazo_core_recycler_posts).adapter?.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.landazo_core_no_posts_view).visibility)

        follow.performClick()
        // The label change alone does not show that a request went out, so the recorded POST with
        // user_id u-2 is checked as well.
        awaitTrue { follow.text.toString() == "Following" }
        assertEquals("Following", follow.text.toString())
        assertEquals(true, synchronized(requests) { requests.contains("POST profile/follow?user_id=u-2") })
    }
}
