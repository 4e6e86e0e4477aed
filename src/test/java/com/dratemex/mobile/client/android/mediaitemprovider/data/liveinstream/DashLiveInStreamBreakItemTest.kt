package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A live break item made from a DASH event message, as LiveInStreamBreakManager makes it, hands its
 * payload's ad verifications to a VastVisitor, or the parse error when the payload is not JSON.
 */
@RunWith(RobolectricTestRunner::class)
class DashLiveInStreamBreakItemTest {

    private val scheme = "urn:uplynk:ad-data:omsdk"
    private val source = object : Source<SourceItem<*>> {
        override fun getStreamingUrl(): String = "http://localhost/live.mpd"
        override fun getManifest(): String? = null
        override fun getSourceItemList(): List<SourceItem<*>> = emptyList()
    }

    private fun item(payload: String) =
        DashLiveInStreamBreakItem(HashMap(), 15000L, "ad", source, 7L, payload, scheme, scheme, scheme)

    private fun visit(item: DashLiveInStreamBreakItem): List<String> {
        val visited = mutableListOf<String>()
        item.visitVastInfos(object : VastVisitor {
            override fun accept(verificationScriptURL: String?, vendorKey: String?, verificationParameters: String?) {
                visited.add("$vendorKey $verificationScriptURL $verificationParameters")
            }
            override fun parseError(parseError: String, id: String, exception: RuntimeException) {
                visited.add("error $id")
            }
        })
        return visited
    }

    @Test
    fun vendorsOfTheExtensionsGetTheSharedScriptAndParameters() {
        val payload = """{"adID":"ad-1","creativeID":"creative-1","extensions":[{"AdVerifications":[{"AdVerifications":[
            {"vendor":"vendorA","Verification":[{"JavaScriptResource":"http://localhost/omid.js","VerificationParameters":"p=1"}]},
            {"vendor":"vendorB","Verification":[{"JavaScriptResource":"","VerificationParameters":""}]}]}]}]}"""
        val item = item(payload)
        assertEquals(listOf("vendorA http://localhost/omid.js p=1", "vendorB http://localhost/omid.js p=1"), visit(item))
        assertEquals("creative-1", item.getCreativeId())
    }

    @Test
    fun aPayloadThatIsNotJsonIsReportedAsParseError() {
        assertEquals(listOf("error 7"), visit(item("not json")))
    }
}
