/*
 * Supplies the YVideoOkHttp from CommonModule to Dagger. get() calls the module method through the
 * static provideVideoOkHttp, and it needs no other dependencies.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  private final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YVideoOkHttp get() {
    return provideVideoOkHttp(module);
  }

  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }

  public static YVideoOkHttp provideVideoOkHttp(CommonModule instance) {
    // A null from the module method fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoOkHttp());
  }
}
