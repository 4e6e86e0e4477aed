/*
 * Runs a login screen from a fragment with no UI and hands the outcome to the injected
 * LoginDelegate. startLoginFlow swaps any fragment already tagged with TAG for a new instance.
 * onCreate then launches the delegate's login intent through activityLauncher. When the launched
 * activity returns, handleActivityResult removes the fragment and forwards the result code and
 * data to the delegate. getKoin returns the Koin instance held by KoinApplicationProvider.
 */
package com.yahoo.android.comments.internal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import com.yahoo.android.comments.internal.di.KoinApplicationProvider
import org.koin.android.ext.android.inject
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal class HeadlessLoginFragment : Fragment(), KoinComponent {

    private val loginDelegate: LoginDelegate by inject()

    /**
     * Registered in a field initializer, so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            StartActivityForResult()
    ) { result -> handleActivityResult(this, result) }

    companion object {
        private const val TAG = "HeadlessLoginFragment"

        private fun createInstance(): HeadlessLoginFragment {
            return HeadlessLoginFragment()
        }

        internal fun startLoginFlow(
                context: Context
        ) {
            Log.d(TAG, "startLoginFlow: HeadlessLoginFragment")
            // Any other Context is ignored, so no login starts.
            if (context is AppCompatActivity) {
                val fragmentManager: FragmentManager = context.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                // Doing the remove and the add in one transaction replaces any earlier instance.
                fragmentManager.findFragmentByTag(TAG)?.let { fragmentTransaction.remove(it) }

                fragmentTransaction.add(createInstance(), TAG).commit()
            }
        }
    }

    override fun getKoin(): Koin {
        return KoinApplicationProvider.getKoinApplication().koin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: creating")
        // Only a fresh creation launches, so a fragment restored from saved state does not start a
        // second login.
        if (savedInstanceState == null) {
            activityLauncher.launch(loginDelegate.loginIntent(requireContext()))
        }
    }

    // Removes this headless fragment and forwards the login result to the delegate.
    private fun handleActivityResult(
            frag: Fragment,
            result: ActivityResult
    ) {
        with(frag.requireActivity()) {
            Log.d(TAG, "registerForActivityResult")
            if (this is AppCompatActivity) supportFragmentManager
                    .beginTransaction()
                    .remove(frag)
                    .commit()
            val resultCode: Int = result.resultCode
            val data: Intent? = result.data
            Log.d(TAG, "registerForActivityResult -> app data is $data")
            loginDelegate.onActivityResult(
                    requireContext(),
                    1337,
                    resultCode,
                    data
            )
        }
    }

}
