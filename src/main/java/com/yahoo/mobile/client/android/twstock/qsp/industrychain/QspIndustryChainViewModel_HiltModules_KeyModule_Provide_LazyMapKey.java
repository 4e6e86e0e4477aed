/*
 * Supplies the class-name string that keys the QspIndustryChainViewModel entry in the key-set map
 * filled by the Key module's provide method.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspIndustryChainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static QspIndustryChainViewModel keepFieldType;

  /**
   * Must spell the fully qualified class name, because it stands in for the class literal as the
   * map key.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel";
}
