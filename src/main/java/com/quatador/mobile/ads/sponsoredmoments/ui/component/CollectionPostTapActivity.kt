/*
 * Shows the current collections ad in a grid, with a toolbar and the sponsor name, and reports
 * each grid item once when it scrolls into view. The scroll listener picks which child views to
 * check, and reportVisibleItem decides whether a child is visible enough. It then updates the ad
 * for that position and notifies an action with the child view. loggedItemIndices is the shared
 * state that limits each position to one report per activity instance. Position 0 is never
 * reported. collectionAd is read in onCreate and must be non-null from then on, because the
 * adapter and the reporting both assert it with !!.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsAdHelper
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd

class CollectionPostTapActivity : AppCompatActivity() {

    private var collectionAd: CollectionsMomentsAd? = null

    /**
     * Positions already reported; a set, so a position scrolled past twice is still reported only
     * once.
     */
    private val loggedItemIndices = mutableSetOf<Int>()

    private fun reportVisibleItem(childView: View, view: AbsListView, position: Int) {
        // A child counts as visible when its vertical midpoint is within the list height. For
        // example, top 300 and height 200 give 400, which passes only if the list is at least 400
        // pixels tall.
        if (childView.top + childView.height / 2 <= view.height) {
            // Position 0 is excluded even when fully visible.
            if (position != 0 && !loggedItemIndices.contains(position)) {
                Log.i("Collection Ad", "top ${childView.top} height ${childView.height} view height ${view.height}")
                Log.i("collection Ad", "item $position visible")
                loggedItemIndices.add(position)
                collectionAd!!.updateAdParamsAndAdUnit(position)
                collectionAd!!.notifyAction(childView)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the helper returns null, the adapter creation below throws on the !! assertion.
        collectionAd = CollectionsAdHelper.getCurrentCollectionsAd()
        val contentView = View.inflate(this, R.layout.activity_collections_posttap, null)
        setContentView(contentView)

        val toolbar: Toolbar? = findViewById(R.id.toolbar_actionbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val sponsorTextView: TextView = findViewById(R.id.tv_collections_sponsor) as TextView
        sponsorTextView.text = collectionAd?.sponsor

        val gridView: GridView? = findViewById(R.id.gv_collection_posttap) as GridView?
        gridView?.adapter = CollectionsPostTapAdapter(this, collectionAd!!)
        gridView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                view?.let{
                    // While the first row is in view, every visible child is checked, and child
                    // index i maps to position i.
                    if (firstVisibleItem == 0) {
                        for (i in 0 until visibleItemCount) {
                            view.getChildAt(i)?.apply {
                                reportVisibleItem(this, view, i + firstVisibleItem)
                            }
                        }
                    } else {
                        // Further down, only the last two children are checked. For example, first
                        // 6 with 8 visible gives last index 13, so positions 13 and 12 are
                        // checked.
                        val lastVisibleItemIndex = firstVisibleItem + visibleItemCount - 1
                        // Check the last two visible children
                        view.getChildAt(view.childCount - 1)?.apply {
                            reportVisibleItem(this, view, lastVisibleItemIndex)
                        }
                        view.getChildAt(view.childCount - 2)?.apply {
                            reportVisibleItem(this, view, lastVisibleItemIndex - 1)
                        }
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back, and super still receives the item afterwards.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
