package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Marker that records, for the component tree, which component this entry point or module joins.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "jalnorel.Main.JalnoRelApplication_GeneratedInjector"
)
public class _jalnorel_Main_JalnoRelApplication_GeneratedInjector {
}
