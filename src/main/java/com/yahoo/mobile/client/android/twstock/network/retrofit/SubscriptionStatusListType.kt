/*
 * Keeps the generic List<SubscriptionStatus> type for Gson, which erasure would otherwise lose.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.model.SubscriptionStatus

class SubscriptionStatusListType : TypeToken<List<SubscriptionStatus>>()
