/*
 * Opens a user's profile. start places the author in the component's AuthorStore and the
 * CanvassParams in the cache, then sends only the cache key in the intent. onCreate hands that key
 * to UserProfileFragment. The author travels through the shared store rather than the intent.
 */
package com.yahoo.canvass.userprofile.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.activity.BaseActivity
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment

/**
 * Shows a user's profile: UserProfileFragment for the author put in the AuthorStore by start.
 */
class UserProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UserProfileFragment.newInstance(intent.getStringExtra(CANVASS_CACHE_KEY)))
                .commit()
        }
    }

    companion object {
        private const val CANVASS_CACHE_KEY = "canvass_cache_key"

        @JvmStatic
        fun start(context: Context, canvassParams: CanvassParams, author: Author) {
            // Without a stream component, nothing is stored and no activity is started.
            val component = CanvassInjector.getDaggerStreamComponent() ?: return
            component.authorStore().author = author
            val cacheKey = component.canvassCache().put(canvassParams)
            val intent = Intent(context, UserProfileActivity::class.java).putExtra(CANVASS_CACHE_KEY, cacheKey)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
