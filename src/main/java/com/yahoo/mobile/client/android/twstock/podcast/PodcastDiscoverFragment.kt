/*
 * Hosts the podcast SDK's discovery page inside the app. It inflates a container layout and, on
 * first creation only, places the SDK's fragment into that container as a child fragment.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.StockBaseFragment

@StabilityInferred(parameters = 1)
class PodcastDiscoverFragment : StockBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcast, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the child fragment manager restores the earlier child, so returning here
        // keeps a fresh SDK fragment from replacing the restored one.
        if (savedInstanceState != null) return
        // If the SDK returns no fragment, the container stays empty.
        val podcastFragment = PodcastHelper.getDiscoveryFragment() ?: return

        // commit() is asynchronous, so the transaction runs after onCreateView has inflated the
        // fl_fragment_podcast container.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_podcast, podcastFragment, TAG)
            .commit()
    }

    companion object {
        private val TAG = PodcastDiscoverFragment::class.java.simpleName

        fun newInstance(): PodcastDiscoverFragment {
            return PodcastDiscoverFragment()
        }
    }
}
