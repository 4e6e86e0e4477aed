/*
 * Supplies the MediaItemDelegate from CommonModule to Dagger. get() calls the module method
 * through the static provideMediaItemDelegate, and it needs no other dependencies.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideMediaItemDelegateFactory implements Factory<MediaItemDelegate> {
  private final CommonModule module;

  public CommonModule_ProvideMediaItemDelegateFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public MediaItemDelegate get() {
    return provideMediaItemDelegate(module);
  }

  public static CommonModule_ProvideMediaItemDelegateFactory create(CommonModule module) {
    return new CommonModule_ProvideMediaItemDelegateFactory(module);
  }

  public static MediaItemDelegate provideMediaItemDelegate(CommonModule instance) {
    // checkNotNullFromProvides turns a null result from the module into an error at injection time
    // instead of handing null to the consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaItemDelegate());
  }
}
