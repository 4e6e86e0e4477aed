package com.yahoo.canvass

import canvassapi.CanvassApiServer
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CookieRefreshListener
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageBoardTest {

    private lateinit var interactor: StreamInteractor
    private lateinit var board: String

    @Before
    fun initCanvass() {
        CanvassApiServer.start()
        Canvass.Builder()
            .context(RuntimeEnvironment.getApplication())
            .cookieProvider(object : CookieProvider {
                override fun getYTCookies() = ""
                override fun refreshCookies(cookieRefreshListener: CookieRefreshListener) = cookieRefreshListener.onSuccess()
            })
            .oAuthApiKey("key")
            .oAuthApiSecret("secret")
            .build()
        board = "board-${System.nanoTime()}"
        CanvassParamsProvider.canvassParams = CanvassParams.Builder()
            .namespace("finance").contextId(board).region("TW").lang("zh-Hant-TW").build()
        interactor = CanvassInjector.getDaggerStreamComponent().streamInteractor()
    }

    private fun post(text: String) = interactor.postMessage(board, Post().apply { userText = text }).blockingGet().message!!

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
}
