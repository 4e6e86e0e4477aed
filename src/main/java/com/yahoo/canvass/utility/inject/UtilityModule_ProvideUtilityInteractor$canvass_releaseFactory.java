/*
 * Supplies Dagger's UtilityInteractor binding. get pulls a UtilityInteractorImpl from its provider
 * and passes it to the module's provideUtilityInteractor$canvass_release, whose result is returned
 * as the interface. The scope metadata records the binding as javax.inject Singleton.
 */
package com.yahoo.canvass.utility.inject;

import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory implements Factory<UtilityInteractor> {
  private final UtilityModule module;

  private final Provider<UtilityInteractorImpl> utilityInteractorImplProvider;

  public UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory(UtilityModule module,
      Provider<UtilityInteractorImpl> utilityInteractorImplProvider) {
    this.module = module;
    this.utilityInteractorImplProvider = utilityInteractorImplProvider;
  }

  @Override
  public UtilityInteractor get() {
    // The implementation is obtained first and then handed to the module method, which decides
    // what is exposed.
    return provideUtilityInteractor$canvass_release(module, utilityInteractorImplProvider.get());
  }

  public static UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory create(
      UtilityModule module, Provider<UtilityInteractorImpl> utilityInteractorImplProvider) {
    return new UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory(module, utilityInteractorImplProvider);
  }

  public static UtilityInteractor provideUtilityInteractor$canvass_release(UtilityModule instance,
      UtilityInteractorImpl utilityInteractorImpl) {
    // If the module method returns null, this throws here rather than passing null on to an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideUtilityInteractor$canvass_release(utilityInteractorImpl));
  }
}
