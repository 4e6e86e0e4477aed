/*
 * Holds LiveRamp id sets keyed by string, serialized by Gson under idSets.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class LiveRampIdSetCollection(@SerializedName("idSets") val idSets: HashMap<String, LiveRampIdSet>)
