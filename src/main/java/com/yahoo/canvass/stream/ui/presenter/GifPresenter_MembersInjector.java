/*
 * Sets the interactor field of an existing GifPresenter from a provider. injectMembers fetches a
 * value on each call, and injectInteractor can be called directly with an interactor already in
 * hand.
 */
package com.yahoo.canvass.stream.ui.presenter;

import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class GifPresenter_MembersInjector implements MembersInjector<GifPresenter> {
  private final Provider<StreamInteractor> interactorProvider;

  public GifPresenter_MembersInjector(Provider<StreamInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<GifPresenter> create(Provider<StreamInteractor> interactorProvider) {
    return new GifPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(GifPresenter instance) {
    // get() runs on every injection, so a presenter injected twice may receive a different
    // interactor unless the provider reuses one.
    injectInteractor(instance, interactorProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.GifPresenter.interactor")
  public static void injectInteractor(GifPresenter instance, StreamInteractor interactor) {
    // Assigns the field directly with no null check, so a null from the provider is stored as is.
    instance.interactor = interactor;
  }
}
