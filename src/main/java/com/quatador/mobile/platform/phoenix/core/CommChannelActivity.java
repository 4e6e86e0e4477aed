/*
 * Web view screen that opens a stored path on the login host for the account named by the parent's
 * userName. onCreate reads the path from the intent before the parent's onCreate runs. getUrl
 * attaches a dismiss url and the account's tcrumb, and returns an empty string when the account is
 * not found.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CommChannelActivity extends BaseWebViewActivity {
    @VisibleForTesting
    String commChannelPath;

    @Override
    String getScreenName() {
        return "comm_channel_webview";
    }

    @Override
    String getUrl() {
        // An unknown user name gives a null account and an empty url.
        final Account2 account = (Account2) AuthManager.getInstance(this).getAccount(userName);
        if (account != null) {
            final Uri.Builder uriBuilder = new Uri.Builder();
            // The builder is wrapped by BaseUri's WebViewBuilder. The "done" parameter carries the
            // dismiss url, and tcrumb comes from the account.
            final Uri uri = new BaseUri(uriBuilder)
                    .WebViewBuilder(this)
                    .scheme("https")
                    .authority(AuthConfig.getLoginHost(this))
                    .appendEncodedPath(commChannelPath)
                    .appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getTcrumb())
                    .build();
            return uri.toString();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            //Exit webView
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        commChannelPath = getIntent().getStringExtra("comm_channel_path");
        super.onCreate(savedInstanceState);
    }
}
