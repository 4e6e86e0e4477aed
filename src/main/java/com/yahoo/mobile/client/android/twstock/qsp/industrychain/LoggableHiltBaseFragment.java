package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import com.yahoo.mobile.client.android.twstock.qsp.QspBaseFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for QspIndustryChainFragment: the Hilt fragment machinery of QspBaseFragment, injecting its
 * fields through QspIndustryChainFragment_GeneratedInjector.
 */
public abstract class LoggableHiltBaseFragment extends QspBaseFragment {
    LoggableHiltBaseFragment() {
        super();
    }

    @Override
    protected void injectMembers(Object component) {
        ((QspIndustryChainFragment_GeneratedInjector) component).injectQspIndustryChainFragment(
                UnsafeCasts.<QspIndustryChainFragment>unsafeCast(this));
    }
}
