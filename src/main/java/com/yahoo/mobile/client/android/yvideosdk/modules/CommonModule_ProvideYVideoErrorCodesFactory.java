/*
 * Supplies YVideoErrorCodes through CommonModule.provideYVideoErrorCodes, whereas
 * YVideoErrorCodes_Factory calls the constructor directly. get() takes a Context from the
 * provider, hands it to the module method, and passes the result through checkNotNullFromProvides,
 * so a null raises an error.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    // A Context is requested on every call, and no YVideoErrorCodes instance is kept here.
    return provideYVideoErrorCodes(module, contextProvider.get());
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }

  public static YVideoErrorCodes provideYVideoErrorCodes(CommonModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideYVideoErrorCodes(context));
  }
}
