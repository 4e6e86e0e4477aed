package com.yahoo.mobile.client.android.twstock.qsp.community;

import com.yahoo.mobile.client.android.twstock.qsp.QspBaseFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for QspCommunityFragment: the Hilt fragment machinery of QspBaseFragment, injecting its
 * fields through QspCommunityFragment_GeneratedInjector.
 */
public abstract class Hilt_QspCommunityFragment extends QspBaseFragment {
    Hilt_QspCommunityFragment() {
        super();
    }

    @Override
    protected void injectMembers(Object component) {
        ((QspCommunityFragment_GeneratedInjector) component).injectQspCommunityFragment(
                UnsafeCasts.<QspCommunityFragment>unsafeCast(this));
    }
}
