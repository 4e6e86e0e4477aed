package com.valsatec.article.ui.viewmodel

import java.util.HashMap

internal object ModuleRankingCache {

    /**
     * Keyed by slot index, so adding a repeated index replaces the earlier module.
     */
    var slots: HashMap<Int, Any> = hashMapOf()

    private var lastUpdatedSeconds: Long = 0

    fun addSlot(index: Int, module: Any){
        slots[index] = module
        lastUpdatedSeconds = System.currentTimeMillis() / 1000
    }

    // Always treats the cache as expired and clears it.
    fun isCacheExpired(): Boolean {
        slots.clear()
        return true
    }
}
