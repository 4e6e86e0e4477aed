/*
 * Supplies a new FollowPreferences, built from the SDK's configured context, on each invoke.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.core.PCTSdk

internal object FollowPreferencesFactory : () -> FollowPreferences {
    override fun invoke() = FollowPreferences(PCTSdk.sConfig.context)
}
