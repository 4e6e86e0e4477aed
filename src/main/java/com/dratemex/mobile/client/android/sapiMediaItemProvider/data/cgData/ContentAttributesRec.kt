/*
 * Holds the mlRecsRelatedStream JSON object and hands out its edge list through getEdges; when
 * built without a stream, the default stream yields an empty list.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class ContentAttributesRec (

	@SerializedName("mlRecsRelatedStream") val mlRecsRelatedStream : MlRecsRelatedStream = MlRecsRelatedStream()
){
	fun getEdges() : List<Edge> = mlRecsRelatedStream.getAllEdges()
}
