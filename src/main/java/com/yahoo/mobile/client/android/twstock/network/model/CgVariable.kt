/*
 * Wraps a request type's persisted query id as the hash in version-1 persisted query extensions.
 */
package com.yahoo.mobile.client.android.twstock.network.model

fun createExtensions(queryType: RequestType) = Extensions(
    Extensions.PersistedQuery(
        1,
        queryType.persistedQueryId
    )
)
