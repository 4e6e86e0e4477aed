/*
 * Captures a screener table's data and its eight callbacks so the table view can be built later,
 * once a Context exists. invoke casts the given argument to Context and forwards every stored
 * value, in the builder's parameter order, to
 * ScreenerSymbolsTableKt.createScreenerSymbolsTableView. It returns whatever that builder
 * produces.
 */
package com.yahoo.mobile.client.android.twstock.screener;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Renders {@link ScreenerSymbolsTableKt#createScreenerSymbolsTableView}.
 */
public final class ScreenerSymbolsTableRenderer implements Function1 {
    /**
     * The fields are final, so invoke always passes the same references that were given to the
     * constructor, even if it is called several times.
     */
    public final ScreenerTableData tableData;
    public final Function1 onItemClick;
    public final Function1 onSortChange;
    public final Function1 onFilterChange;
    public final Function0 onRefresh;
    public final Function0 onRetry;
    public final Function2 onCellBind;
    public final Function0 onEmpty;
    
    public ScreenerSymbolsTableRenderer(ScreenerTableData tableData, Function1 onItemClick, Function1 onSortChange, Function1 onFilterChange, Function0 onRefresh, Function0 onRetry, Function2 onCellBind, Function0 onEmpty) {
        this.tableData = tableData;
        this.onItemClick = onItemClick;
        this.onSortChange = onSortChange;
        this.onFilterChange = onFilterChange;
        this.onRefresh = onRefresh;
        this.onRetry = onRetry;
        this.onCellBind = onCellBind;
        this.onEmpty = onEmpty;
    }
    
    @Override
    public final Object invoke(Object context) {
        return ScreenerSymbolsTableKt.createScreenerSymbolsTableView(this.tableData, this.onItemClick, this.onSortChange, this.onFilterChange, this.onRefresh, this.onRetry, this.onCellBind, this.onEmpty, (Context) context);
    }
}
