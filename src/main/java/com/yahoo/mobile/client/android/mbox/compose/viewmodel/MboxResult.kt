package com.yahoo.mobile.client.android.mbox.compose.viewmodel

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse

/** The outcome of an inbox request: the service's answer or the error it failed with. */
sealed class MboxResult {
    data class Succeed(val response: MboxApiResponse) : MboxResult()

    data class Failed(val error: Throwable) : MboxResult()
}
