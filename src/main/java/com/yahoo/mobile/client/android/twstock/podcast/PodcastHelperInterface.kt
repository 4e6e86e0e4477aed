package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Implemented by PodcastHelper, whose init already calls initUserProfile, so callers need not call
 * it separately.
 */
interface PodcastHelperInterface {

    /**
     * Return the default PCT discover page fragment
     */
    fun getDiscoveryFragment(): Fragment?

    /**
     * Initialize the PCT SDK to enable the podcast features in the app
     */
    fun init(context: Context)

    /**
     * Set the user profile of podcast module
     */
    fun initUserProfile()
}
