/*
 * Shows a page in a WebView under a toolbar with a title and a back button. Callers go through
 * launch, which puts the title and URL into the intent extras that onCreate reads back. launch
 * starts the screen only for URLs under the app's asset folder.
 */
package com.valsatec.android.podcast.ui.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.valsatec.android.podcast.ui.R

internal class BrowserActivity : AppCompatActivity() {
    private lateinit var contentWv: WebView

    private fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pct_ui_activity_browser)
        contentWv = findViewById(R.id.wv_content)

        // A missing url extra becomes an empty string, so loadUrl always gets a non-null argument,
        // while a missing title stays null.
        var title = intent.getStringExtra("title")
        var url = intent.getStringExtra("url") ?: ""
        contentWv.loadUrl(url)

        val toolbar: MaterialToolbar = findViewById(R.id.pct_ui_search_control_toolbar)
        val titleTextView: TextView = toolbar.findViewById(R.id.toolbar_title)
        titleTextView.text = title
        val backButton: ImageView = toolbar.findViewById(R.id.toolbar_image_button)
        // The back button finishes this activity rather than stepping back through the WebView's
        // history.
        backButton.setOnClickListener { onNavigationClick(it) }
    }

    companion object {
        private fun isAssetUrl(url: String): Boolean {
            return ASSET_URL_REGEX.matches(url)
        }
        fun launch(context: Context, title: String, url: String) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            // Only local asset pages are opened
            if (isAssetUrl(url)){
                // When the URL is rejected nothing is started and the caller gets no signal.
                context.startActivity(intent)
            }
        }

        private val ASSET_URL_REGEX = Regex(pattern = """(file:///android_asset/)([/.%\w]*)""")
    }
}
