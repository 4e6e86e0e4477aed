/*
 * Shows the community screen for one stock symbol inside a parent QspFragment, drawn with Compose
 * in a dark theme. newInstance puts the symbol into the arguments bundle, and the lazy property
 * reads it back on first use. The screen gets the injected manager and tracker, and its callbacks
 * send snackbars to the parent fragment and login requests to AccountHelper.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class QspCommunityFragment : Hilt_QspCommunityFragment() {

    @Inject
    lateinit var canvassManager: StockCanvassManager

    @Inject
    lateinit var tracker: Tracker

    /**
     * Throws IllegalArgumentException carrying the key if there are no arguments or the stored
     * value is not a YSSymbol, so the fragment must be built through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = content {
        StockTheme(darkTheme = true) {
            // A snackbar is dropped unless this fragment is at least RESUMED, and also when the
            // parent fragment is not a QspFragment.
            CommunityScreen(
                ysSymbol = ysSymbol,
                tracker = tracker,
                scrollRangeCompensate = dimensionResource(scrollRangeCompensateRes),
                canvassManager = canvassManager,
                showSnackBar = { snackbarConfig: StockSnackbarConfig ->
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        (parentFragment as? QspFragment)?.showSnackbar(snackbarConfig)
                    }
                },
                requestLogin = { AccountHelper.requestLogin() }
            )
        }
    }

    /**
     * The empty override means this fragment records no screen view of its own.
     */
    override fun logScreen() {
        // DO NOT log screen view
    }

    companion object {

        val TAG: String = QspCommunityFragment::class.java.simpleName

        const val ARG_YSSYMBOL = "YSSYMBOL"

        fun newInstance(ysSymbol: YSSymbol): QspCommunityFragment {
            val args = bundleOf(
                ARG_YSSYMBOL to ysSymbol
            )
            return QspCommunityFragment().apply { arguments = args }
        }
    }
}
