/*
 * Holds the state shared by display ad placements: the config, the fetched ad, the host container,
 * the bound ad view and a flag telling whether that view was built. Subclasses fill these fields,
 * and the layout helper inflates against whichever container is stored at call time.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.placement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdConfig
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper

abstract class AbstractBaseDisplayPlacement internal constructor(val context: Context) {

    companion object {

        private val TAG = AbstractBaseDisplayPlacement::class.java.simpleName
    }

    /**
     * display ad
     */
    protected var mDisplayAdConfig: DisplayAdConfig? = null
    /**
     * Null until a fetch succeeds; subclasses check it before building a view.
     */
    protected var mDisplayAd: DisplayAd? = null
    /**
     * Set when a view is requested; used as the parent for inflation and binding.
     */
    protected var mMainContainer: ViewGroup? = null
    protected var mDisplayAdView: View? = null
    /**
     * False while a view is being built; true once binding has run.
     */
    protected var isDisplayAdCreated = false

    protected val mScrollChangesHelper = ListenScrollChangesHelper()

    // Inflate a large card view
    protected fun inflateLargeCardLayout(): View {
        val layoutRes = R.layout.promotion_default
        // attachToRoot is false, so the container only supplies layout params and the caller must
        // add the view. If mMainContainer is still null, the view is inflated without parent
        // params.
        return LayoutInflater.from(context).inflate(layoutRes, mMainContainer, false)
    }
}
