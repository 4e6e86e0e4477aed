/*
 * Builds CarouselPresenter objects for Dagger. Each get call takes an Executor from one provider
 * and passes it to the constructor, then takes a StreamInteractor from the other provider and
 * assigns it to the new presenter's interactor field. Every call builds a fresh presenter and
 * queries both providers again, because the factory keeps no presenter of its own.
 */
package com.yahoo.canvass.widget.carousel.ui.presenter;

import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CarouselPresenter_Factory implements Factory<CarouselPresenter> {
  private final Provider<Executor> providedThreadPoolProvider;

  private final Provider<StreamInteractor> interactorProvider;

  public CarouselPresenter_Factory(Provider<Executor> providedThreadPoolProvider,
      Provider<StreamInteractor> interactorProvider) {
    this.providedThreadPoolProvider = providedThreadPoolProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public CarouselPresenter get() {
    CarouselPresenter instance = newInstance(providedThreadPoolProvider.get());
    // This runs only after the constructor returns, so the interactor is not yet set while the
    // constructor body runs.
    instance.interactor = interactorProvider.get();
    return instance;
  }

  public static CarouselPresenter_Factory create(Provider<Executor> providedThreadPoolProvider,
      Provider<StreamInteractor> interactorProvider) {
    return new CarouselPresenter_Factory(providedThreadPoolProvider, interactorProvider);
  }

  /**
   * Takes only the executor, because the interactor is not a constructor argument and reaches the
   * presenter through its field.
   */
  public static CarouselPresenter newInstance(Executor providedThreadPool) {
    return new CarouselPresenter(providedThreadPool);
  }
}
