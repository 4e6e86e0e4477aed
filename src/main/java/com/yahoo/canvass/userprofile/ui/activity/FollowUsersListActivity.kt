/*
 * Hosts FollowUsersListFragment full screen, built from three intent extras that start writes: a
 * cache key, the list type and a count. The fragment is added only on first creation. After
 * recreation the fragment manager restores it, so the check keeps it from being added twice.
 */
package com.yahoo.canvass.userprofile.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.yahoo.canvass.stream.ui.view.activity.BaseActivity
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment

/**
 * Shows the followers or the followees of the profile's author in FollowUsersListFragment.
 */
class FollowUsersListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A missing or non-matching list type falls back to FOLLOWERS, and a missing count
            // falls back to 0.
            val type = intent.getSerializableExtra(LIST_TYPE_KEY) as? FollowUsersListType ?: FollowUsersListType.FOLLOWERS
            val fragment = FollowUsersListFragment.newInstance(intent.getStringExtra(CANVASS_CACHE_KEY), type, intent.getIntExtra(COUNT_KEY, 0))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val CANVASS_CACHE_KEY = "canvass_cache_key"
        private const val LIST_TYPE_KEY = "follow_users_list_type_key"
        private const val COUNT_KEY = "follow_users_list_count_key"

        @JvmStatic
        fun start(context: Context, cacheKey: String?, type: FollowUsersListType, count: Int) {
            val intent = Intent(context, FollowUsersListActivity::class.java)
                .putExtra(CANVASS_CACHE_KEY, cacheKey)
                .putExtra(LIST_TYPE_KEY, type)
                .putExtra(COUNT_KEY, count)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
