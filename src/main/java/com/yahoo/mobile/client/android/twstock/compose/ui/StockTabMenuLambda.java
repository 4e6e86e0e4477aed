/*
 * Grid-content callback that stores the tab items, span count, density, expansion state, click
 * handler, selected index and item content. When called with a LazyGridScope, it passes all of
 * them plus that scope to buildGridTabItems and returns the result.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.unit.Density;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class StockTabMenuLambda implements Function1 {
    public final List items;
    public final int spanCount;
    public final Density density;
    /**
     * The SnapshotStateList is kept by reference, so entries changed after construction are
     * visible to the called function.
     */
    public final SnapshotStateList expandedState;
    public final Function1 onClick;
    public final int selectedIndex;
    public final Function4 itemContent;

    public StockTabMenuLambda(List items, int spanCount, Density density, SnapshotStateList expandedState, Function1 onClick, int selectedIndex, Function4 itemContent) {
        this.items = items;
        this.spanCount = spanCount;
        this.density = density;
        this.expandedState = expandedState;
        this.onClick = onClick;
        this.selectedIndex = selectedIndex;
        this.itemContent = itemContent;
    }

    @Override
    public final Object invoke(Object gridScope) {
        return StockTabLayoutExpandableMenuKt.buildGridTabItems(
                this.items, this.spanCount, this.density, this.expandedState, this.onClick, this.selectedIndex, this.itemContent, (LazyGridScope)gridScope);
    }
}
