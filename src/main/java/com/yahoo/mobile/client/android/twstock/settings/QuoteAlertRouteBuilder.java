/*
 * Captures the quote-alert screen's callbacks, navigation controller, symbol and tracker, and
 * hands them to buildNavGraph when called as a one-argument function. The seven values are fixed
 * at construction, while the NavGraphBuilder comes in with each call.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuoteAlertRouteBuilder implements Function1 {
    public final Function0 onFinish;
    public final Function0 onEmptyActionClick;
    public final NavHostController navController;
    public final YSSymbol symbol;
    public final Tracker tracker;
    public final Function0 onSetSuccessResult;
    public final Function0 onFullCapacityPopupActionClick;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public QuoteAlertRouteBuilder(Function0 onFinish, Function0 onEmptyActionClick, NavHostController navController, YSSymbol symbol, Tracker tracker, Function0 onSetSuccessResult, Function0 onFullCapacityPopupActionClick) {
        this.onFinish = onFinish;
        this.onEmptyActionClick = onEmptyActionClick;
        this.navController = navController;
        this.symbol = symbol;
        this.tracker = tracker;
        this.onSetSuccessResult = onSetSuccessResult;
        this.onFullCapacityPopupActionClick = onFullCapacityPopupActionClick;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast to NavGraphBuilder without a check, so any other type throws
        // ClassCastException. The captured values are passed in constructor order, with the
        // builder last.
        return QuoteAlertActivityKt.buildNavGraph(this.onFinish, this.onEmptyActionClick, this.navController, this.symbol, this.tracker, this.onSetSuccessResult, this.onFullCapacityPopupActionClick, (NavGraphBuilder) obj);
    }
}
