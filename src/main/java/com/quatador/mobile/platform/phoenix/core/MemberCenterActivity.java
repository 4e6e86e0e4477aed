package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;

import androidx.annotation.Nullable;

/** Shows an account information item's page (href) for the account in the sign-in web view. */
public class MemberCenterActivity extends BaseWebViewActivity {
    String href;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        href = getIntent().getStringExtra("href");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getScreenName() {
        return "member_center";
    }

    @Override
    String getUrl() {
        return href;
    }
}
