package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/**
 * Marker that names the application root of the component tree; JalnoRelApplication_ComponentTreeDeps
 * refers to it under this name.
 */
@AggregatedRoot(
    root = "jalnorel.Main.JalnoRelApplication",
    rootPackage = "jalnorel.Main",
    originatingRoot = "jalnorel.Main.JalnoRelApplication",
    originatingRootPackage = "jalnorel.Main",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "JalnoRelApplication",
    originatingRootSimpleNames = "JalnoRelApplication"
)
public class _ystock_Main_YStockApplication {
}
