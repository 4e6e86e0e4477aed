/*
 * Key-module twin of the SubscriptionViewModel name key. Its string must equal the binds module's.
 */
package com.yahoo.mobile.client.android.twstock.subscription;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class SubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Unassigned static field whose only role is its declared ViewModel type.
   */
  @KeepFieldType
  static SubscriptionViewModel subscriptionViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel";
}
