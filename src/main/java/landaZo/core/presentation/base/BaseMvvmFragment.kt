package landaZo.core.presentation.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import landaZo.core.di.ViewModelFactory
import landaZo.core.presentation.flow.ads.AdvertisementManager

/**
 * A fragment of the comments SDK: its layout and its view model from the component's factory.
 */
abstract class BaseMvvmFragment<VM : ViewModel>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    @Inject
    internal lateinit var viewModelFactory: ViewModelFactory

    @Inject
    internal lateinit var advertisementManager: AdvertisementManager

    abstract val viewModel: VM

    fun <T> observe(liveData: LiveData<T>, onChanged: (T) -> Unit) {
        liveData.observe(viewLifecycleOwner) { onChanged(it) }
    }
}
