package landaZo.core.presentation.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.di.ViewModelFactory
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.presentation.flow.ads.AdvertisementManager

/**
 * A screen of the comments SDK: its layout, its view model from the component's factory, and the
 * post id and theme it was started with.
 */
internal abstract class BaseMvvmActivity<VM : ViewModel>(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var advertisementManager: AdvertisementManager

    abstract val viewModel: VM

    abstract val toolbarType: ToolbarType

    val themeParams: LandaZoThemeParams by lazy { LandaZoThemeParams.fromBundle(intent?.extras) }

    fun getPostId(): String? = intent?.getStringExtra("post_id")

    fun <T> observe(liveData: LiveData<T>, onChanged: (T) -> Unit) {
        liveData.observe(this) { onChanged(it) }
    }
}
