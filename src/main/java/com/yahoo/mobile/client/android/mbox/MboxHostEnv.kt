/*
 * Pairs each host environment with its endpoint base URL string.
 */
package com.yahoo.mobile.client.android.mbox

enum class MboxHostEnv(val endPoint: String) {

    Production("https://inbox-api.example"),
    Staging("https://staging.inbox-api.example");
}
