/*
 * Keeps EtfSectionsViewModel's fully qualified name as a string key for the BindsModule map entry,
 * with a typed field that keeps the class itself referenced.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EtfSectionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static EtfSectionsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsViewModel";
}
