package com.yahoo.mobile.client.android.twstock.settings;

import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Captures the callbacks, controller, symbol and tracker, and passes them with the NavGraphBuilder
 * to QuoteAlertActivityKt.buildNavGraph.
 */
public final class QuoteAlertRouteBuilder implements Function1 {
    public final Function0 firstCallback;
    public final Function0 secondCallback;
    public final NavHostController navController;
    public final YSSymbol symbol;
    public final Tracker tracker;
    public final Function0 thirdCallback;
    public final Function0 fourthCallback;

    public QuoteAlertRouteBuilder(Function0 firstCallback, Function0 secondCallback, NavHostController navController, YSSymbol symbol, Tracker tracker, Function0 thirdCallback, Function0 fourthCallback) {
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.navController = navController;
        this.symbol = symbol;
        this.tracker = tracker;
        this.thirdCallback = thirdCallback;
        this.fourthCallback = fourthCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a NavGraphBuilder or the cast throws ClassCastException. The four
        // callbacks are passed by position, so their order matters.
        return QuoteAlertActivityKt.buildNavGraph(this.firstCallback, this.secondCallback, this.navController, this.symbol, this.tracker, this.thirdCallback, this.fourthCallback, (NavGraphBuilder) obj);
    }
}
