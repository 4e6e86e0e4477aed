/*
 * One entry in an edge list, wrapping a single node that defaults to an empty Node.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class Edge (
	@SerializedName("node") val node : Node = Node()
)
