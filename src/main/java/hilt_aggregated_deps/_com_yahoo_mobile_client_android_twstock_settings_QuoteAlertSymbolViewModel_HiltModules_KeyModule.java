package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker that records, for the component tree, which component this entry point or module joins.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel_HiltModules.KeyModule"
)
public class _com_yahoo_mobile_client_android_twstock_settings_QuoteAlertSymbolViewModel_HiltModules_KeyModule {
}
