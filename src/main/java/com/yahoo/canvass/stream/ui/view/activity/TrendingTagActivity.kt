/*
 * Opens a comment stream for one trending tag in its own activity with a toolbar. start sets a
 * copy of the given CanvassParams to the trending-tag screen and stores it in the supplied cache.
 * It then sends the cache key and the tag as intent extras. onCreate reads both back and hands
 * them to a StreamFragment.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

class TrendingTagActivity : BaseActivity() {

    companion object {
        fun start(context: Context,
                  canvassParams: CanvassParams?,
                  tag: String,
                  canvassCache: CanvassCache) {
            // With no params there is nothing to store, so the activity is not started at all.
            if (canvassParams == null) {
                return
            }

            val intent = Intent(context, TrendingTagActivity::class.java)
            val params = CanvassParams.clone(canvassParams)
            params.screenName = ScreenName.TRENDING_TAG_COMMENTS
            val canvassCacheKey = canvassCache.put(params)
            intent.putExtra("canvass_cache_key", canvassCacheKey)
            // The tag is sent as its own extra, next to the cached params, and setupContent reads
            // it under the same "trending_tag" name.
            intent.putExtra("trending_tag", tag)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.canvass_activity_trending_tags)
        setupContent(intent)
    }

    private fun setupContent(intent: Intent) {
        val canvassCacheKey = intent.getStringExtra("canvass_cache_key")
        // A missing tag extra is passed on as an empty string rather than null.
        val tag = intent.getStringExtra("trending_tag") ?: ""
        // The fragment is added only when the container is empty. After recreation the restored
        // fragment is kept, and adding again would stack a second stream.
        if (supportFragmentManager.findFragmentById(R.id.trending_tags_container) == null) {
            val fragment = StreamFragment.newInstance(canvassCacheKey, tag)
            supportFragmentManager.beginTransaction()
                .add(R.id.trending_tags_container, fragment)
                .commit()
        }

        // specify a Toolbar as the action bar
        setSupportActionBar(findViewById<Toolbar>(R.id.canvass_toolbar))
    }
}
