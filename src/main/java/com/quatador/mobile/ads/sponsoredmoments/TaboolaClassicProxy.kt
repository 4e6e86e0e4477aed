/*
 * Wraps a classic page, from which build() creates the unit, or a unit given directly;
 * fetchContent() then asks that unit for content, so code built from a page must call build()
 * first.
 */
package com.quatador.mobile.ads.sponsoredmoments

import android.content.Context
import androidx.annotation.CallSuper
import com.taboola.android.TBLClassicPage
import com.taboola.android.TBLClassicUnit
import com.taboola.android.listeners.TBLClassicListener

/**
 * Holds a Taboola classic page and the unit built from it.
 */

open class TaboolaClassicProxy(var page: TBLClassicPage?) {

    lateinit var unit: TBLClassicUnit


    constructor(unit: TBLClassicUnit):this(page = null) {
        this.unit = unit
    }

    @CallSuper
    open fun build(context: Context, placement: String, mode: String, placementType: Int, tblClassicListener: TBLClassicListener) {
        page?.let {
            unit = it.build(
                context,
                placement,
                mode,
                placementType,
                tblClassicListener
            )
        }
    }



    /**
     * Throws UninitializedPropertyAccessException when unit was never set, as when page was null
     * or build() was not called.
     */
    open fun fetchContent(){
        unit.fetchContent()
    }

}
