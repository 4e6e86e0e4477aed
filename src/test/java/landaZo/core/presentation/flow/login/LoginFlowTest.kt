/*
 * Tests the SDK's login screen and sign-on calls with the comments address pointed at an
 * unreachable local port in setUp. The sign-on test also starts CommentsServer. setUp saves a
 * config naming three networks before any screen opens, so the login list is built from it. One
 * test clicks a network button and checks the web login intent it starts. Another sends a login
 * deep link whose token cannot be confirmed and expects an error toast. The last two check that
 * startSSO called right after init returns a code, and that asking the user status with no
 * reachable service reports a failure.
 */
package landaZo.core.presentation.flow.login

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import commentsserver.CommentsServer
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.UserStatus
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.sdk.LandaZo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The comments service's address points at a port of this machine where nothing answers.
        System.setProperty("twstock.comments", "http://127.0.0.1:9/api/")
        // The address property is set first and the SDK's dependency graph is built after it, the
        // same order ProfileFlowTest uses.
        LandaZoSdkManager.instance.initDagger(application)
        // The test below expects only two of these three configured networks to get a button.
        SharedPreferencesManager.getInstance(application)!!.saveConfig(
            """{"init":{"connect_networks":["google","Facebook","myspace"]},"previous_fetch_time":0}"""
        )
    }

    /**
     * Opens LoginActivity as a host screen would: start() is called on a plain activity, and the
     * intent it launched is used to build the login screen.
     */
    private fun startLoginScreen(): LoginActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LoginActivity.start(host, "post-1", LandaZoThemeParams())
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    @Test
    fun theSpotsNetworksAreOfferedAndTheChosenOneOpensItsWebLogin() {
        val activity = startLoginScreen()
        val list = activity.findViewById<RecyclerView>(R.id.landazo_login_recycler_view)
        // A fixed layout makes the list bind its rows, so each row's login button can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val buttons = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<Button>(R.id.landazo_core_item_login_button)
        }
        assertEquals(listOf("Continue with Google", "Continue with Facebook"), buttons.map { it.text.toString() })

        // Clicks the second button, then idles the main looper so the click's work runs and the
        // next activity is started.
        buttons[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val login = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, login.action)
        // The web login URL is built on the configured address, with the network's name
        // lower-cased in the path and a token query.
        assertTrue(login.data.toString().startsWith("http://127.0.0.1:9/api/user/social/facebook/login?token="))
    }

    @Test
    fun aTokenTheServiceCannotConfirmShowsTheError() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The return value of start is not used; the intent it launched is taken from the host's
        // shadow instead.
        val controller = Robolectric.buildActivity(
            LoginActivity::class.java,
            LoginActivity.start(host, "post-1", LandaZoThemeParams()).let { shadowOf(host).nextStartedActivity }
        ).setup()

        // Pausing, delivering a new intent and resuming is how a deep link reaches the login
        // screen while it is already open. The URI scheme is the package name lower-cased, and the
        // token is one the service cannot confirm.
        controller.pause()
            .newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${application.packageName.lowercase()}://landazo/login?token=abc")))
            .resume()

        // The error toast appears on a later pass, so it is polled; the screen must stay open so
        // the user can try again.
        awaitTrue { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong. Try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(controller.get().isFinishing)
    }

    @Test
    fun theHostsSignOnStartedRightAfterTheSdkStartsGetsItsCode() {
        // startSSO is called without waiting for init's callback, so the code must arrive even
        // while init may still be running.
        CommentsServer.start()
        LandaZo.init(application, "sp_twstock", object : SpotVoidCallback {
            override fun onSuccess() {}
            override fun onFailure(exception: SpotException) {}
        })
        var codeA: String? = null
        LandaZo.startSSO(object : SpotCallback<StartSSOResponse> {
            override fun onSuccess(response: StartSSOResponse) { codeA = response.codeA }
            override fun onFailure(exception: SpotException) {}
        })

        awaitTrue { codeA != null }
        assertNotNull(codeA)
    }

    @Test
    fun theUserStatusAskedWhileTheServiceIsUnreachableEndsInAFailure() {
        var failure: SpotException? = null
        // No server is started in this test, so with the unreachable address from setUp the status
        // request must end in onFailure.
        LandaZo.getUserLoginStatus(object : SpotCallback<UserStatus> {
            override fun onSuccess(response: UserStatus) {}
            override fun onFailure(exception: SpotException) { failure = exception }
        })

        awaitTrue { failure != null }
        assertNotNull(failure)
    }
}
