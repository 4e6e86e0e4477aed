/*
 * Sets the view model factory and advertisement manager fields of any BaseMvvmFragment after the
 * fragment is constructed. injectMembers pulls one value from each stored provider, factory first,
 * and assigns it through the matching static method. Those methods also let a caller set a single
 * field. The VM type parameter is only carried along so the injector matches the fragment's
 * generic type.
 */
package landaZo.core.presentation.base;

import androidx.lifecycle.ViewModel;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import landaZo.core.di.ViewModelFactory;
import landaZo.core.presentation.flow.ads.AdvertisementManager;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseMvvmFragment_MembersInjector<VM extends ViewModel> implements MembersInjector<BaseMvvmFragment<VM>> {
  // Held as providers, so a fresh lookup happens on every injectMembers call.
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AdvertisementManager> advertisementManagerProvider;

  public BaseMvvmFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AdvertisementManager> advertisementManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.advertisementManagerProvider = advertisementManagerProvider;
  }

  public static <VM extends ViewModel> MembersInjector<BaseMvvmFragment<VM>> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AdvertisementManager> advertisementManagerProvider) {
    return new BaseMvvmFragment_MembersInjector<VM>(viewModelFactoryProvider, advertisementManagerProvider);
  }

  @Override
  public void injectMembers(BaseMvvmFragment<VM> instance) {
    // Both fields are lateinit in the fragment, so this must run before the fragment reads either
    // of them; otherwise Kotlin throws UninitializedPropertyAccessException.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdvertisementManager(instance, advertisementManagerProvider.get());
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmFragment.viewModelFactory")
  public static <VM extends ViewModel> void injectViewModelFactory(BaseMvvmFragment<VM> instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmFragment.advertisementManager")
  public static <VM extends ViewModel> void injectAdvertisementManager(BaseMvvmFragment<VM> instance,
      AdvertisementManager advertisementManager) {
    instance.advertisementManager = advertisementManager;
  }
}
