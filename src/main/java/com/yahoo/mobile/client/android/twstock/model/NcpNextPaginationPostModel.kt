/*
 * Holds an NcpStream.Data as gqlVariables, which nextPaginationPostModel builds with only
 * pagination set.
 */
package com.yahoo.mobile.client.android.twstock.model

data class NcpNextPaginationPostModel(
    val gqlVariables: NcpStream.Data?
)
