/*
 * Shows a full-screen dialog that reads account details from its arguments, asks a view model for
 * privacy links and lists them. Loading state and the link list come from the view model's
 * observables, which observeViewModel hooks up from onViewCreated. A null or empty list shows an
 * error dialog that also closes this fragment. Tapping an item disables the list, shows the loader
 * and asks the view model for the final URL, which comes back through callback and opens in a
 * Custom Tab.
 */
package com.quatador.mobile.privacy

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.quatador.mobile.privacy.links.R
import com.quatador.mobile.privacy.links.databinding.PrivacySettingsFragmentBinding

class PrivacySettingsFragment : DialogFragment() {
  /**
   * The store owner is this fragment, and the factory uses the activity's Application.
   * privacyAccount is handed over only when the value is first read, so the arguments must be
   * parsed before that. Later changes to privacyAccount never reach the view model.
   */
  private val viewModelLazy = lazy {
    ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().application))
        .get(PrivacySettingsViewModel::class.java)
        .apply { setPrivacyAccount(privacyAccount) }
  }
  /**
   * Set in onCreateView and cleared in onDestroyView, so binding throws if read outside that span.
   */
  private var _binding: PrivacySettingsFragmentBinding? = null
  private var privacyAccount: IPrivacyAccount? = null
  private var loginHint: String? = null
  private var errorDialog: PrivacyLinksErrorDialog? = null
  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  val binding: PrivacySettingsFragmentBinding
    get() = _binding!!
  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  val privacySettingsViewModel: PrivacySettingsViewModel
    get() = viewModelLazy.value

  /**
   * Both branches post to the UI thread before touching views. They hide the loader and re-enable
   * the list, undoing what the item click set.
   */
  private val callback =
      object : PrivacySession.Callback {
        override fun success(response: PrivacySession.Response) {
          requireActivity().runOnUiThread {
            binding.privacySettingsLoader.visibility = View.GONE
            binding.privacySettingsListView.isEnabled = true
            dismissErrorDialog()
            try {
              CustomTabsIntent.Builder().build().launchUrl(requireActivity(), response.uri)
              // The dismiss flag is raised only when the tab launched and the response has a
              // non-empty session id.
              if (!response.sessionId.isNullOrEmpty()) {
                privacySettingsViewModel.shouldFetchTrapOnLinkDismiss = true
              }
            } catch (exception: Exception) {
              // A failed tab launch shows the error with finishOnDismiss false, so the list stays
              // open for another try.
              requireActivity().runOnUiThread { showErrorDialog(false) }
            }
          }
        }

        override fun failure(exception: Exception) {
          requireActivity().runOnUiThread {
            binding.privacySettingsLoader.visibility = View.GONE
            binding.privacySettingsListView.isEnabled = true
            dismissErrorDialog()
            // A failed URL build also leaves the fragment open after the error is dismissed.
            showErrorDialog(false)
          }
        }
      }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.Theme_Privacy_Settings)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    _binding = PrivacySettingsFragmentBinding.inflate(inflater, container, false)
    val root = binding.root
    // Only on API 35 and above are system bar and cutout insets turned into root padding.
    // Returning CONSUMED keeps child views from applying them again.
    if (Build.VERSION.SDK_INT >= 35) {
      ViewCompat.setOnApplyWindowInsetsListener(root) { view: View, windowInsets: WindowInsetsCompat
        ->
        val systemBars =
            windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        WindowInsetsCompat.CONSUMED
      }
    }
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
    // Only the reference is dropped here; onPause has already dismissed any showing dialog.
    errorDialog = null
  }

  override fun onPause() {
    super.onPause()
    dismissErrorDialog()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUpToolbar()
    observeViewModel()
    logEvent("privacy_settings_view_open")
  }

  private fun dismissErrorDialog() {
    errorDialog?.let {
      // Dismissing is skipped while the activity is finishing, and also when the dialog is not
      // showing.
      if (it.isShowing && !requireActivity().isFinishing) {
        it.dismiss()
      }
    }
  }

  private fun logEvent(eventName: String) {
    PrivacyLog.with().logEvent(requireContext().applicationContext, eventName)
  }

  private fun setUpToolbar() {
    binding.privacySettingsToolbar.apply {
      title = PrivacyLink.getPrivacySettingsText(context)
      setNavigationOnClickListener { dismiss() }
    }

    if (shouldOverrideStatusBarColor()) {
      try {
        // The status bar colour is set on this dialog's own window; when there is no dialog,
        // nothing changes.
        val window = dialog?.let { dialog?.window }
        window?.let {
          window.statusBarColor =
              ContextCompat.getColor(
                  requireContext(), com.yahoo.mobile.client.android.fuji.R.color.fuji_batcave)
        }
      } catch (e: Error) {
        // ignore
      }
    }
  }

  private fun setUpListView(list: List<PrivacyLinksData.PrivacyLinkItem>) {
    val adapter = binding.privacySettingsListView.adapter
    // Later lists refresh the existing adapter, so the click listener is installed only once, with
    // the first adapter.
    if (adapter != null && adapter is PrivacySettingsAdapter) adapter.refresh(list)
    else {
      binding.privacySettingsListView.apply {
        this.adapter = PrivacySettingsAdapter(list)
        setOnItemClickListener { adapterView, view, position, id ->
          binding.privacySettingsLoader.visibility = View.VISIBLE
          binding.privacySettingsListView.isEnabled = false
          // loginHint is null when the arguments lack that key, and it is passed through as is.
          privacySettingsViewModel.buildPrivacyLinkFinalUrl(
              getItemAtPosition(position) as PrivacyLinksData.PrivacyLinkItem,
              loginHint,
              callback)
        }
      }
    }
  }

  private fun observeViewModel() {
    // With no arguments, privacyAccount stays null and the view model receives null. An empty guid
    // becomes a null GUID, while brand and headers pass through unchanged.
    arguments?.let {
      loginHint = it.getString("com.quatador.mobile.privacy.loginHint")
      val accountId = it.getString("com.quatador.mobile.privacy.guid")
      val brand = it.getString("com.quatador.mobile.privacy.brand")
      @Suppress("UNCHECKED_CAST")
      val authenticationHeaders =
          it.getSerializable("com.quatador.mobile.privacy.authenticationHeader")
              as Map<String, String>?
      privacyAccount =
          object : IPrivacyAccount {
            override val GUID: String? = if (TextUtils.isEmpty(accountId)) null else accountId

            override val brand: String? = brand

            override fun getAuthorizationHeaders(): Map<String, String>? = authenticationHeaders
          }
    }

    privacySettingsViewModel.loadingState.observe(viewLifecycleOwner) { loading ->
      requireActivity().runOnUiThread {
        if (loading) {
          binding.privacySettingsListView.visibility = View.GONE
          binding.privacySettingsLoader.visibility = View.VISIBLE
        } else {
          binding.privacySettingsListView.visibility = View.VISIBLE
          binding.privacySettingsLoader.visibility = View.GONE
        }
      }
    }

    privacySettingsViewModel.observableLinksList.observe(viewLifecycleOwner) {
      requireActivity().runOnUiThread {
        dismissErrorDialog()
        // Any fresh list first dismisses an earlier error. A null or empty list shows an error
        // whose dismissal closes this fragment.
        if (!it.isNullOrEmpty()) {
          setUpListView(it)
          logEvent("privacy_settings_view_success")
        } else {
          showErrorDialog(true)
          logEvent("privacy_settings_view_failure")
        }
      }
    }

    // This runs on every view creation, but adding the same observer to a lifecycle again has no
    // effect.
    lifecycle.addObserver(this.privacySettingsViewModel)
  }

  /**
   * Each call builds a new dialog and overwrites the reference, so only the latest one can be
   * dismissed later. Only the negative button closes it, and only while the activity is not
   * finishing.
   */
  private fun showErrorDialog(finishOnDismiss: Boolean) {
    errorDialog =
        PrivacyLinksErrorDialog(
            requireActivity(),
            resources.getString(R.string.privacy_plc_try_again_error),
            DialogInterface.OnClickListener { dialog, which ->
              if (!requireActivity().isFinishing && which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss()
                if (finishOnDismiss) dismiss()
              }
            })
    if (!requireActivity().isFinishing) errorDialog?.show()
  }

  companion object {
    /**
     * The bundle becomes the fragment's arguments. Its loginHint, guid, brand and
     * authenticationHeader keys are read in observeViewModel.
     */
    @JvmStatic
    fun newInstance(data: Bundle): PrivacySettingsFragment =
        PrivacySettingsFragment().apply { arguments = data }
  }
}
