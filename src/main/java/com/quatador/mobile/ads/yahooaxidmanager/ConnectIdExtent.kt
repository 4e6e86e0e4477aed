/*
 * Keeps a collection of ConnectIds keyed by guid in a behavior graph. Once the SDK is initialized
 * and the feature is enabled, it loads the cached collection from shared preferences a single time
 * and drops expired entries. It then creates one user extent for each non-device guid seen in the
 * current consent record. The id of each user is merged over the cached entries. Whenever the
 * merged collection updates, it is written back to shared preferences as a side effect, but only
 * when the consent record allows local storage access. User and id building both wait until
 * cachedIdChecked is true.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import behaviorgraph.State
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.event.ConnectCachedIdParsingFailure
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectId
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectIdCollection
import kotlin.random.Random

internal open class ConnectIdExtent(
    graph: Graph,
    globalExtent: GlobalExtent
): Extent<ConnectIdExtent>(graph) {

    val ids: State<ConnectIdCollection?> = state(null)
    val cachedIdChecked: State<Boolean> = state(false)
    val cachedIds: State<ConnectIdCollection?> = state(null)
    val users: State<List<ConnectIdUserExtent>> = state(listOf())
    val currentUser: State<ConnectIdUserExtent?> = state(null)

    val featureEnabledSdkConfig: State<Boolean> = state(false)

    val featureEnabledRemoteConfig: State<Boolean> = state(false)

    val featureEnabled: State<Boolean> = state(false)
    /**
     * controlBucketSize and retryTimes start at the companion defaults, and no behavior shown here
     * updates them.
     */
    val controlBucketSize: State<Double> = state(defaultControlBucketSize)

    val retryTimes = state(defaultRetryBackoffTimes)

    init {
        behavior().supplies(featureEnabled).demands(featureEnabledRemoteConfig, featureEnabledSdkConfig).runs {
            // The SDK config and the remote config must both be true. If either is false, the
            // feature is disabled.
            this.featureEnabled.update(this.featureEnabledSdkConfig.value() && this.featureEnabledRemoteConfig.value())
        }

        behavior().supplies(cachedIdChecked, cachedIds).demands(didAdd, globalExtent.sdkInitialized, featureEnabled).runs {
            // These guards make the cache load at most once. After cachedIdChecked turns true,
            // later runs return at once, even if featureEnabled toggles.
            if (!globalExtent.sdkInitialized.value() || !this.featureEnabled.value() || this.cachedIdChecked.value()) {
                return@runs
            }

            val sharedPrefs = Global.instance.sharedPreferences
            val jsonString = sharedPrefs?.getString(CONNECT_ID_DATA_KEY, null)
            // When nothing is stored, the check is still marked done, so the user and id behaviors
            // can go on with an empty cache.
            if (jsonString == null) {
                this.cachedIdChecked.update(true)
                return@runs
            }

            val parseResult: Pair<ConnectIdCollection?, Exception?> = try {
                Pair(Gson().fromJson(jsonString, ConnectIdCollection::class.java), null)
            } catch (e: Exception) {
                Pair(null, e)
            }
            val (connectIdCollection, exception) = parseResult

            // Both a thrown exception and a null result from Gson end here. The raw string and the
            // exception are logged, and the check still completes.
            if (connectIdCollection == null) {
                Global.instance.analytics.logEvent(ConnectCachedIdParsingFailure(jsonString, exception))
                this.cachedIdChecked.update(true)
                return@runs
            }

            // The timestamp of the graph event being handled is used first, so expiry is judged
            // against that event's time.
            val now: Long = graph.currentEvent?.timestamp ?: Global.instance.now()

            val mapOfIds: MutableMap<String, ConnectId> = connectIdCollection.ids

            // remove any ids that have expired
            val validIds = mapOfIds.filter {
                // An id whose expiration equals now is kept. For example, with expiration 1000 and
                // now 1000, the entry survives.
                it.value.expiration >= now
            }
            connectIdCollection.ids = HashMap(validIds)
            this.cachedIds.update(connectIdCollection)
            this.cachedIdChecked.update(true)
        }

        behavior().supplies(users, currentUser).demands(globalExtent.currentUserConsentRecord, cachedIdChecked).runs {
            if(!this.cachedIdChecked.value()) { return@runs }
            val currentUserConsentRecord = globalExtent.currentUserConsentRecord.value()
            val guid = currentUserConsentRecord?.guid
            // No extent is made for a missing guid or for "device". In that case currentUser keeps
            // its previous value.
            if (guid == null || guid == "device") {
                return@runs
            }

            var usersCopy = this.users.value()


            val existingUser = usersCopy.firstOrNull { it.guid == guid }

            val currentUser = if (existingUser != null) {
                existingUser
            } else {
                val newUser = ConnectIdUserExtent(graph, guid = guid)
                // The new extent's lifetime is tied to this extent before it joins the graph, so
                // its id state can be demanded by the merge behavior.
                this.addChildLifetime(newUser)
                newUser.addToGraph()

                usersCopy = usersCopy.plus(newUser)

                newUser
            }

            this.currentUser.update(currentUser)
            this.users.update(usersCopy)
        }

        // Each user's id is re-registered as a demand whenever users changes. An update to any
        // user's id then reruns the merge.
        behavior().supplies(ids).demands(cachedIds, cachedIdChecked, users).dynamicDemands(listOf(users)) { ext, demands ->
            ext.users.value().map { user ->
                demands.add(user.id)
            }
        }.runs {
            if(!this.cachedIdChecked.value()) { return@runs }

            // Merge the current ConnectIds and the active ConnectIdUserExtent with the cached ids
            val updatedConnectIds = if(this.cachedIdChecked.justUpdated()) { this.cachedIds.value() ?: ConnectIdCollection(HashMap()) }
            else {
                this.ids.value()?.let {
                    ConnectIdCollection(HashMap(it.ids))
                } ?: ConnectIdCollection(HashMap())
            }
            for(connectIdUserExtent in this.users.value()) {
                connectIdUserExtent.id.value()?.let {
                    // A user's id overwrites any cached entry under the same guid. A user with a
                    // null id leaves the cached entry as it is.
                    updatedConnectIds.ids[connectIdUserExtent.guid] = it
                }
            }

            this.ids.update(updatedConnectIds)

            // store the connect ids in persistent state
            if(this.ids.justUpdated()) {
                this.sideEffect {
                    val currentUserConsentRecord = globalExtent.currentUserConsentRecord.value()
                    // With no consent record, storage is treated as not allowed and nothing is
                    // written.
                    val collectData = currentUserConsentRecord?.isLocalStorageAccessAllowed ?: false
                    if (collectData) {
                        val sharedPrefs = Global.instance.sharedPreferences
                        sharedPrefs?.edit()?.putString(CONNECT_ID_DATA_KEY, Gson().toJson(this.ids.value()))?.apply()
                    }
                }
            }
        }
    }

    open fun bucketAssignmentRandomNumber(): Double {
        // Returns a value in the range from 0 inclusive to 1 exclusive. The method is open so it
        // can be overridden.
        return Random.nextDouble()
    }

    companion object {
        val TAG = ConnectIdExtent::class.java.simpleName
        private val defaultControlBucketSize : Double = 0.02
        private val defaultRetryBackoffTimes = listOf(30.0, 60.0, 120.0, 300.0)
        val DEFAULT_CONNECT_ID_CONTROL_BUCKET_SIZE : Double
            get() { return defaultControlBucketSize }

        val DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS: List<Double>
            get() { return defaultRetryBackoffTimes }

        /**
         * Shared preferences key under which the JSON form of the collection is read and written.
         */
        const val CONNECT_ID_DATA_KEY = "com.yahoo.axidManager.cid"
    }
}
