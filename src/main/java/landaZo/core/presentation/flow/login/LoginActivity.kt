/*
 * Shows a login screen that lists connect networks as buttons, offers terms and privacy policy
 * links, and opens login, terms and privacy pages in a Chrome custom tab. The activity is a thin
 * view over LoginViewModel: it observes the view model's LiveData to fill views and react to
 * navigation events, and it forwards clicks and deep link URIs back to the view model. onCreate
 * injects dependencies, builds the views, registers observers and only then asks for the initial
 * state. A deep link arriving through onNewIntent is stored as the current intent and handled on
 * the next onResume.
 */
package landaZo.core.presentation.flow.login

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.model.Logo
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.utils.makeLinks
import landaZo.core.utils.openChromeCustomTab

internal class LoginActivity : BaseMvvmActivity<LoginViewModel>(R.layout.landazo_core_activity_login) {

    private val adapter = LoginAdapter()
    override val toolbarType: ToolbarType = ToolbarType.NONE

    companion object {
        /**
         * Puts the post id under "post_id" and merges the theme bundle into the same extras, so
         * the base activity can rebuild themeParams from the intent.
         */
        fun start(context: Context, postId: String, themeParams: LandaZoThemeParams) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("post_id", postId)
            intent.putExtras(themeParams.toBundle())
            context.startActivity(intent)
        }
    }

    /**
     * Dark mode is applied before any network items arrive, because the adapter only reads its
     * flag when a row is bound.
     */
    private fun init() {
        applyDarkModeIfEnabled()
        setupRecyclerView()
        setupLinks()
    }

    /**
     * Picks the logo tint so it contrasts with the background: white in dark mode, black
     * otherwise.
     */
    private fun getThemeColorRes():Int = if (themeParams.isDarkModeEnabled(this)) {
        R.color.landazo_core_white
    } else R.color.landazo_core_black

    /**
     * Reads whatever URI the current intent carries; onNewIntent replaces the intent so a
     * returning login redirect is seen here.
     */
    private fun handleDeeplink() {
        intent.data?.let {
            viewModel.onDeeplinkResponse(it)
        }
    }

    private fun observeViewModel() {
        observe(viewModel.appIconLiveData) { appIcon ->
            findViewById<ImageView>(R.id.landazo_login_app_icon).background = appIcon
        }
        observe(viewModel.titleLiveData) { title ->
            findViewById<TextView>(R.id.landazo_login_title).text = title
        }
        // Terms, privacy policy and login all open their URL in a Chrome custom tab instead of a
        // WebView inside this screen.
        observe(viewModel.navigateToTermsLivaData) { url ->
            openChromeCustomTab(this, url)
        }
        observe(viewModel.navigateToPrivacyPolicyLivaData) { url ->
            openChromeCustomTab(this, url)
        }
        observe(viewModel.navigateToLoginLivaData) { url ->
            openChromeCustomTab(this, url)
        }
        observe(viewModel.connectNetworksLiveData) { networks ->
            adapter.setItems(networks)
        }
        // The logo is tinted after binding so the colour filter applies to the newly set drawable.
        observe(viewModel.openWebLogoLiveData) { logo ->
            bindLogo(logo)
            findViewById<ImageView>(R.id.landazo_login_logo)
                .setColorFilter(ContextCompat.getColor(this, getThemeColorRes()))
        }
        observe(viewModel.closeScreenLiveData) {
            finish()
        }
        // A successful login hands control back to comment creation so the pending comment is
        // posted, then closes this screen.
        observe(viewModel.postMessageLiveData) {
            CommentCreationActivity.reOpenAndPostComment(this)
            finish()
        }

        observe(viewModel.showLoadingLiveData) {
            findViewById<LinearLayout>(R.id.landazo_login_loading).visibility = View.VISIBLE
        }

        observe(viewModel.hideLoadingLiveData) {
            findViewById<LinearLayout>(R.id.landazo_login_loading).visibility = View.GONE
        }

        observe(viewModel.showErrorLiveData) {
            Toast.makeText(
                baseContext,
                it,
                Toast.LENGTH_LONG
            ).show()
        }
        // The config is passed straight back to the view model, which uses it to prepare the terms
        // and privacy links.
        observe(viewModel.configLiveData) { config ->
            viewModel.setupTermsAndConditions(config)
        }
    }

    private fun applyDarkMode() {
        adapter.setupDarkMode()
        findViewById<ConstraintLayout>(R.id.landazo_login_background)
            .background = ColorDrawable(themeParams.darkColor)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.landazo_login_recycler_view).run {
            adapter = this@LoginActivity.adapter
            layoutManager = LinearLayoutManager(this@LoginActivity)
        }
    }

    private fun bindLogo(logo: Logo) {
        findViewById<TextView>(R.id.landazo_login_powered_by).text = logo.poweredByText
        findViewById<ImageView>(R.id.landazo_login_logo).setImageDrawable(logo.logoIcon)
    }

    private fun applyDarkModeIfEnabled() {
        if (themeParams.isDarkModeEnabled(this)) {
            applyDarkMode()
        }
    }

    private fun setupLinks() {
        val termsTextView = findViewById<TextView>(R.id.landazo_login_terms_privacy_policy)
        termsTextView.makeLinks(
            Pair(getString(R.string.landazo_core_login_terms),
                View.OnClickListener {
                    viewModel.onTermsClicked()
                }
            ),
            Pair(getString(R.string.landazo_core_login_privacy_policy),
                View.OnClickListener {
                    viewModel.onPrivacyPolicyClicked()
                }
            )
        )
        adapter.setListener(object : LoginAdapter.LoginAdapterListener {
            override fun onClick(network: LandaZoConnect) {
                viewModel.onLoginClicked(network)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so viewModelFactory is set before anything reads viewModel; if
        // coreComponent is null, the safe call skips it.
        LandaZoSdkManager.instance.coreComponent?.injectLoginActivity(this)
        super.onCreate(savedInstanceState)
        // Observers are registered before loadInitialState, so the state it publishes reaches the
        // views.
        init()
        observeViewModel()
        viewModel.loadInitialState()
    }

    override fun onDestroy() {
        viewModel.onScreenDestroyed()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, intent would still return the launch intent and handleDeeplink would
        // miss the new URI.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        handleDeeplink()
    }

    /**
     * Each access goes through ViewModelProvider, which returns the same LoginViewModel instance
     * for this activity's store.
     */
    override val viewModel: LoginViewModel get() {
        return ViewModelProvider(
            this,
            viewModelFactory
        ).get(LoginViewModel::class.java)
    }

}
