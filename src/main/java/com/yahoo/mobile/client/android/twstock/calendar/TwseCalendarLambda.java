/*
 * Captures a view model, a position, an event type, several callbacks and an index range once.
 * Each time it is called with a Composer and an int of change flags, it passes every captured
 * value plus those two to one composable function and returns that function's result. Captured
 * values never change after construction.
 */
package com.yahoo.mobile.client.android.twstock.calendar;

import androidx.compose.runtime.Composer;

import com.yahoo.mobile.client.android.twstock.model.CalendarEventType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TwseCalendarLambda implements Function2 {
    public final TwseCalendarViewModel viewModel;
    public final int position;
    public final CalendarEventType eventType;
    public final Function2 content;
    public final Function1 onItemClick;
    public final Function2 header;
    public final Function0 onBack;
    public final Function0 onRefresh;
    public final boolean showHeader;
    public final boolean enabled;
    public final Function0 onDismiss;
    public final Function0 onSelect;
    public final int startIndex;
    public final int endIndex;

    /**
     * Stores each reference as given with no checks, so a null argument reaches the called
     * function unchanged.
     */
    public TwseCalendarLambda(TwseCalendarViewModel viewModel, int position, CalendarEventType eventType, Function2 content, Function1 onItemClick, Function2 header, Function0 onBack, Function0 onRefresh, boolean showHeader, boolean enabled, Function0 onDismiss, Function0 onSelect, int startIndex, int endIndex) {
        this.viewModel = viewModel;
        this.position = position;
        this.eventType = eventType;
        this.content = content;
        this.onItemClick = onItemClick;
        this.header = header;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.showHeader = showHeader;
        this.enabled = enabled;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both arguments arrive as Object. composer must be a Composer and changed must be a boxed
        // Integer, or the casts throw ClassCastException; a null changed throws
        // NullPointerException when unboxed.
        return TwseCalendarFragmentKt.displayTwseCalendarScreen(this.viewModel, this.position, this.eventType, this.content, this.onItemClick, this.header, this.onBack, this.onRefresh, this.showHeader, this.enabled, this.onDismiss, this.onSelect, this.startIndex, this.endIndex, (Composer)composer, ((Integer)changed).intValue());
    }
}
