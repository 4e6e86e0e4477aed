/*
 * Bridges the podcast SDK's login request to AccountHelper, passing the Context as the launching
 * Activity when it is one and calling the no-argument form otherwise.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.app.Activity
import android.content.Context
import com.valsatec.android.podcast.core.PCTAccountDelegate
import com.yahoo.mobile.client.android.twstock.account.AccountHelper

internal class PodcastAccountDelegate : PCTAccountDelegate {

    override fun requestLogin(context: Context) {
        if (context is Activity) AccountHelper.requestLogin(activity = context)
        else AccountHelper.requestLogin()
    }
}
