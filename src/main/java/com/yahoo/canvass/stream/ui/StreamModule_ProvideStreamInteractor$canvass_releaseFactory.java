/*
 * Supplies a StreamInteractor by asking a provider for a StreamInteractorImpl and passing it to
 * StreamModule's provides method, then rejecting a null result. get() is the path used for each
 * request. The static create and provide methods let callers build the factory or invoke the
 * binding directly.
 */
package com.yahoo.canvass.stream.ui;

import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope is only recorded as metadata; get() keeps no instance, so every call asks for a new
 * implementation and calls the module again.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class StreamModule_ProvideStreamInteractor$canvass_releaseFactory implements Factory<StreamInteractor> {
  private final StreamModule module;

  private final Provider<StreamInteractorImpl> interactorImplProvider;

  public StreamModule_ProvideStreamInteractor$canvass_releaseFactory(StreamModule module,
      Provider<StreamInteractorImpl> interactorImplProvider) {
    this.module = module;
    this.interactorImplProvider = interactorImplProvider;
  }

  @Override
  public StreamInteractor get() {
    return provideStreamInteractor$canvass_release(module, interactorImplProvider.get());
  }

  public static StreamModule_ProvideStreamInteractor$canvass_releaseFactory create(
      StreamModule module, Provider<StreamInteractorImpl> interactorImplProvider) {
    return new StreamModule_ProvideStreamInteractor$canvass_releaseFactory(module, interactorImplProvider);
  }

  public static StreamInteractor provideStreamInteractor$canvass_release(StreamModule instance,
      StreamInteractorImpl interactorImpl) {
    // checkNotNullFromProvides throws if the module method returns null, so a null interactor
    // fails here instead of later, where it is used.
    return Preconditions.checkNotNullFromProvides(instance.provideStreamInteractor$canvass_release(interactorImpl));
  }
}
