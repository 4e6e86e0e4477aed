/*
 * Stores the fully qualified EtfSectionsViewModel name used as the lazy key of the KeyModule
 * entry, alongside a typed field that keeps the class referenced.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EtfSectionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static EtfSectionsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel";
}
