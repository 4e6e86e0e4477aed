/*
 * Turns an annotation JSON string into cues for the one annotation type given at construction. The
 * parse method takes that type's array from the top-level object. getMarkers reads each element
 * into a Marker with Gson, and parseMarkerMetadataAsCues maps the markers to SapiCue objects in
 * order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

import com.google.gson.Gson
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.Marker
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AnnotationParser(val annotationType: String) : AnnotationParserI {

    internal fun getMarkers(jsonObjectArray: JSONArray): List<Marker> {
        // Any element that is not a JSON object makes getJSONObject throw JSONException.
        val markers = MutableList<Marker>(jsonObjectArray.length()) { index ->
            Gson().fromJson(jsonObjectArray.getJSONObject(index).toString(), Marker::class.java)
        }
        return markers
    }

    @Throws(JSONException::class)
    override fun parseAnnotationDataWithAssociatedType(annotationData: String): List<Cue> {
        val jsonObject = JSONObject(annotationData)
        // A missing key, or a value that is not an array, gives an empty list instead of an error.
        val jsonSpecificTypeArray: JSONArray = jsonObject.optJSONArray(annotationType)
            ?: return emptyList()

        return parseMarkerMetadataAsCues(getMarkers(jsonSpecificTypeArray))
    }

    /**
     * cueIndex is the marker's position in the array, so the third marker gets index 2, and the
     * raw start time begins equal to the start time.
     */
    internal fun parseMarkerMetadataAsCues(markers: List<Marker>): List<Cue> = markers.mapIndexed { index, marker ->
        SapiCue.builder()
            .type(marker.type)
            .underlyingType("sapi")
            .startTimeMS(marker.startTimeMs)
            .rawStartTimeMS(marker.startTimeMs)
            .cueIndex(index)
            .durationMS(marker.durationMs)
            .build()
    }

    companion object {
        private const val TAG = "AnnotationParser"
    }
}
