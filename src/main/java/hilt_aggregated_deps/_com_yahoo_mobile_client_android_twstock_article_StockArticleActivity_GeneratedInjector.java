package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker that records, for the component tree, which component this entry point or module joins.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.yahoo.mobile.client.android.twstock.article.StockArticleActivity_GeneratedInjector"
)
public class _com_yahoo_mobile_client_android_twstock_article_StockArticleActivity_GeneratedInjector {
}
