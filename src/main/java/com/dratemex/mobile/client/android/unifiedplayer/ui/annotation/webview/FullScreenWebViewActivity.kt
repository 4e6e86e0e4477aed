/*
 * Shows a FullScreenWebView for the URL carried in the intent. The publisher does not travel in
 * the intent: the three-argument create stores it in a companion field, so that call must come
 * before the activity starts.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state.AnnotationPublisherImpl

class FullScreenWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stored publisher or URL extra, no web view is built and null is passed.
        setContentView(annotationPublisherImpl?.let {
            intent.getStringExtra(OPEN_URL)?.let { url ->
                    FullScreenWebView(
                            this.applicationContext,
                            url,
                            it
                    )
                }
        })
    }

    companion object {
        const val OPEN_URL = "link to open in this view"

        /**
         * Each create call replaces it, and it stays set after the activity ends.
         */
        var annotationPublisherImpl: AnnotationPublisherImpl? = null

        /**
         * Adds no URL, so used alone it leaves onCreate with nothing to show.
         */
        fun create(context: Context): Intent {
            return Intent(context, FullScreenWebViewActivity::class.java)
        }

        @JvmStatic
        fun create(
            context: Context,
            openUrl: String,
            annotationPublisherImpl: AnnotationPublisherImpl
        ): Intent {
            this.annotationPublisherImpl = annotationPublisherImpl
            return create(context)
                .putExtra(OPEN_URL, openUrl)
        }
    }
}
