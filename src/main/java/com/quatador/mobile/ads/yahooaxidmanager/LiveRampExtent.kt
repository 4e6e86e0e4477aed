/*
 * Loads LiveRamp id sets cached as JSON in shared preferences, keeps one child user extent per
 * consent guid, and merges every user's id set into a single collection that it writes back to
 * preferences. Once the SDK is initialized and the feature is enabled, one behavior reads the
 * cache a single time and drops expired entries. When that check finishes, or when the consent
 * record changes, another behavior selects the current user and creates it if needed. A third
 * behavior relinks to each user's idSet, merges them into idSets and persists the result from a
 * side effect. Everything downstream waits on cachedIdSetsChecked.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSetCollection
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils

class LiveRampExtent(context: Context, graph: Graph, globalExtent: GlobalExtent) : Extent<LiveRampExtent>(graph) {

  val idSets: State<LiveRampIdSetCollection?> = state(null)
  val cachedIdSetsChecked: State<Boolean> = state(false)
  val cachedIdSets: State<LiveRampIdSetCollection?> = state(null)
  val users: State<List<LiveRampUserExtent>> = state(emptyList())
  val currentUser: State<LiveRampUserExtent?> = state(null)

  val featureEnabledSdkConfig: State<Boolean> = state(YahooAxidManager.enableLiveRamp.get())
  val featureEnabledRemoteConfig: State<Boolean> = state(true)
  /**
   * Starts from the SDK flag alone; the first behavior recomputes it as the AND of the SDK and
   * remote flags.
   */
  val featureEnabled: State<Boolean> = state(YahooAxidManager.enableLiveRamp.get())

  val dropEnvelopesOnConsentRefresh: State<Boolean> = state(false)
  /**
   * 86400000 ms is 24 hours.
   */
  val noConsentExpirationTime: State<Long> = state(86400000L)
  val envelopesUnavailableExpirationTime: State<Long> = state(86400000L)
  val envelopesUnavailableStatusCodes: State<List<Int>> = state(LiveRampUtils.DEFAULT_ENVELOPES_UNAVAILABLE_STATUS_CODES)
  /**
   * 1209600000 ms is 14 days.
   */
  val envelopesExpirationTime: State<Long> = state(1209600000L)
  val controlRampIdBucketSizePercent: State<Double> = state(0.02)
  val controlPairIdBucketSizePercent: State<Double> = state(0.02)
  val retryTimes: State<List<Double>> = state(listOf(30.0, 60.0, 120.0, 300.0))

  init {
    behavior().supplies(featureEnabled).demands(featureEnabledRemoteConfig, featureEnabledSdkConfig).
            runs{featureEnabled.update(featureEnabledSdkConfig.value() && featureEnabledRemoteConfig.value())}

    // The order() demand lets the behavior read the expiration time without running again when
    // that time changes.
    behavior().supplies(cachedIdSetsChecked, cachedIdSets).demands(didAdd, globalExtent.sdkInitialized, featureEnabled,
        envelopesExpirationTime.order()).runs(fun(_: LiveRampExtent){
      if (!globalExtent.sdkInitialized.value() || !featureEnabled.value()) { return }
      // Once the check is done, later triggers return here, so the cache is read only once.
      if (cachedIdSetsChecked.value()) { return }

      val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
      val json = preferences.getString(LIVE_RAMP_ID_SETS_KEY, null)
      if (json == null) {
        cachedIdSetsChecked.update(true)
        return
      }
      // Malformed JSON becomes null and is handled like a missing key, so the check still
      // completes and downstream behaviors go on without cached data.
      val collection = try { Gson().fromJson(json, LiveRampIdSetCollection::class.java) } catch (e: JsonParseException) { null }
      if (collection == null) {
        cachedIdSetsChecked.update(true)
        return
      }
      // Example: an entry with issuedAt 1000 and the 14-day default is kept until the event
      // timestamp passes 1209601000.
      val expirationTime = envelopesExpirationTime.value()
      // Expired entries are removed before the collection is cached.
      collection.idSets.entries.removeAll { it.value.issuedAt + expirationTime < (graph.currentEvent?.timestamp ?: System.currentTimeMillis()) }
      cachedIdSets.update(collection)
      cachedIdSetsChecked.update(true)
    })

    behavior().supplies(users, currentUser).demands(
        globalExtent.currentUserConsentRecord, cachedIdSetsChecked).runs(fun(_: LiveRampExtent) {
      // Users are resolved on a consent change after the cache check has completed, or when it completes.
      if (!(globalExtent.currentUserConsentRecord.justUpdated() || cachedIdSetsChecked.justUpdated()) || !cachedIdSetsChecked.value()) { return }
      val consentRecord = globalExtent.currentUserConsentRecord.value()
      // If there is no consent record or guid, users and currentUser stay unchanged.
      val guid = consentRecord?.guid ?: return

      var currentUsers = users.value()
      // An extent is created only for a guid not seen before, so a repeated guid reuses its
      // existing user.
      if (!currentUsers.any{it.guid == guid}) {
        val user = LiveRampUserExtent(graph, guid)
        // Binding the user as a child lifetime ties it to this extent.
        this@LiveRampExtent.addChildLifetime(user)
        user.addToGraph()
        currentUsers = currentUsers.plus(user)
      }
      val current = currentUsers.firstOrNull{it.guid == guid}
      currentUser.update(current)
      users.update(currentUsers)
    })

    // Each user's id set is demanded dynamically, relinked whenever the user list changes.
    behavior().supplies(idSets).demands(cachedIdSets, cachedIdSetsChecked, users)
      .dynamicDemands(listOf(users)) { ext, dynamicProvider -> for (user in ext.users.value()) { dynamicProvider.add(user.idSet) } }
      .runs(fun(_: LiveRampExtent) {
      if (!cachedIdSetsChecked.value()) { return }

      // The run that completes the cache check starts from the cached collection, and later runs
      // build on the previous result. Entries are added to that object in place.
      val collection = if (cachedIdSetsChecked.justUpdated()) {
        cachedIdSets.value() ?: LiveRampIdSetCollection(hashMapOf())
      } else {
        idSets.value() ?: LiveRampIdSetCollection(hashMapOf())
      }
      for (user in users.value()) {
        val idSet = user.idSet.value()
        if (idSet != null) {
          // A user with no id set yet leaves any earlier entry for its guid untouched.
          collection.idSets[user.guid] = idSet
        }
      }
      idSets.update(collection)

      if (idSets.justUpdated()) {
        // The consent record is read when the side effect runs, so nothing is written unless local
        // storage is allowed at that time.
        sideEffect {
          val consentRecord = globalExtent.currentUserConsentRecord.value()
          if (consentRecord != null && consentRecord.isLocalStorageAccessAllowed) {
            val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            preferences.edit().putString(LIVE_RAMP_ID_SETS_KEY, Gson().toJson(idSets.value())).apply()
          }
        }
      }
    })
  }
  companion object {
    val TAG: String = LiveRampExtent::class.java.simpleName
    /**
     * The cache read and the write both use this key in the preferences file named after the
     * package.
     */
    const val LIVE_RAMP_ID_SETS_KEY = "com.yahoo.axidManager.lr"
  }
}
