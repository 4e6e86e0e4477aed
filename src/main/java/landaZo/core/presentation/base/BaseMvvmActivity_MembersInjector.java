/*
 * Fills the two @Inject fields of BaseMvvmActivity, the view model factory and the advertisement
 * manager, once the activity object exists. Android constructs activities itself, so constructor
 * injection cannot reach them. injectMembers asks each provider for a value and writes it through
 * the static inject methods, which can also be called to set a single field.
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
public final class BaseMvvmActivity_MembersInjector<VM extends ViewModel> implements MembersInjector<BaseMvvmActivity<VM>> {
  // Providers are kept rather than values, so each injectMembers call gets whatever the providers
  // return at that time.
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AdvertisementManager> advertisementManagerProvider;

  public BaseMvvmActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AdvertisementManager> advertisementManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.advertisementManagerProvider = advertisementManagerProvider;
  }

  public static <VM extends ViewModel> MembersInjector<BaseMvvmActivity<VM>> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AdvertisementManager> advertisementManagerProvider) {
    return new BaseMvvmActivity_MembersInjector<VM>(viewModelFactoryProvider, advertisementManagerProvider);
  }

  @Override
  public void injectMembers(BaseMvvmActivity<VM> instance) {
    // The fields are Kotlin lateinit, so reading either before this runs throws
    // UninitializedPropertyAccessException. The activity must be injected before any code reads
    // them.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdvertisementManager(instance, advertisementManagerProvider.get());
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmActivity.viewModelFactory")
  public static <VM extends ViewModel> void injectViewModelFactory(BaseMvvmActivity<VM> instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmActivity.advertisementManager")
  public static <VM extends ViewModel> void injectAdvertisementManager(BaseMvvmActivity<VM> instance,
      AdvertisementManager advertisementManager) {
    instance.advertisementManager = advertisementManager;
  }
}
