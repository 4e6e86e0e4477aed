/*
 * Shows one news article: createIntent puts an article id into an Intent, the activity reads it
 * back lazily, and on first creation it places a NewsContentFragment for that id in the layout
 * container.
 */
package com.yahoo.mobile.client.android.twstock.newscontent

import android.content.Intent
import android.os.Bundle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.StockBaseActivity

class NewsContentActivity : StockBaseActivity() {
    companion object {

        private val TAG = NewsContentActivity::class.java.simpleName

        const val ARG_ID = "ID"

        @JvmStatic
        fun createIntent(id: String): Intent {
            val intent = Intent(ContextRegistry.getApplicationContext(), NewsContentActivity::class.java)
            intent.putExtra(ARG_ID, id)
            return intent
        }
    }

    private val id: String by lazy {
        // Throws IllegalArgumentException with message "ID" when the extra is missing or not a
        // String.
        requireNotNull(intent?.extras?.get(ARG_ID) as? String) { ARG_ID }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_content)
        setupToolbar()

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_news_content, NewsContentFragment.newInstance(id))
                    .commit()
        }
    }
}
