package com.yahoo.mobile.client.android.twstock.qsp.overview;

import com.yahoo.mobile.client.android.twstock.qsp.QspBaseFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for QspOverviewFragment: the Hilt fragment machinery of QspBaseFragment, injecting its
 * fields through QspOverviewFragment_GeneratedInjector.
 */
public abstract class BaseFragment extends QspBaseFragment {
    BaseFragment() {
        super();
    }

    @Override
    protected void injectMembers(Object component) {
        ((QspOverviewFragment_GeneratedInjector) component).injectQspOverviewFragment(
                UnsafeCasts.<QspOverviewFragment>unsafeCast(this));
    }
}
