/*
 * Holds the edges array from JSON, defaulting to an empty list; getAllEdges returns that same
 * list, unfiltered and not copied.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class MlRecsRelatedStream (

	@SerializedName("edges") val edges : List<Edge> = emptyList()
){
	fun getAllEdges() : List<Edge> = edges
}
