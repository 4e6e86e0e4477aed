/*
 * Shows the account key authorization page in a web view for the account named by userName, built
 * on the login host from mAuthPath, or from the default path when mAuthPath is empty. The URL
 * carries the dismiss URL and the account's tcrumb. onCreate looks up the account and calls
 * initAccountKey on it. onStart closes the screen if the account is missing, has no token or is
 * inactive.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.util.Util;

public class AccountKeyActivity extends BaseWebViewActivity {

  protected static final String ACCOUNT_AUTHORIZATION_PATH = "account/module/authorize";

  protected IAccount mIAccount;
  protected String mAuthPath;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadAccount();
  }

  @Override
  protected String getUrl() {
    // Looks the account up again on every call, so a removed account gives an empty string rather
    // than a URL.
    final IAccount iAccount = AuthManager.getInstance(this).getAccount(userName);

    if (iAccount != null) {
      String crumb = ((Account2) iAccount).getTcrumb();

      // A subclass may set mAuthPath before this runs; null or empty falls back to the default
      // module path, and that value is stored for later calls.
      if (Util.isEmpty(mAuthPath)) {
        mAuthPath = ACCOUNT_AUTHORIZATION_PATH;
      }

      return new BaseUri(new Uri.Builder())
          .WebViewBuilder(this)
          .scheme("https")
          .authority(AuthConfig.getLoginHost(this))
          .appendEncodedPath(mAuthPath)
          .appendQueryParameter("aembed", "1")
          .appendQueryParameter("done", getDismissUrl(this))
          .appendQueryParameter("tcrumb", crumb)
          .build()
          .toString();

    }

    return "";
  }

  @Override
  protected void onStart() {
    super.onStart();

    // check for user active status
    mIAccount = AuthManager.getInstance(this).getAccount(userName);
    // The account is checked on each start, so returning to the screen after sign-out or token
    // loss closes it at once.
    if (mIAccount == null || !((Account2) mIAccount).hasToken() || !mIAccount.isActive()) {
      this.finish();
    }
  }

  @Override
  String getScreenName() {
    return "AccountKeyActivity";
  }

  void loadAccount() {
    mIAccount = AuthManager.getInstance(this).getAccount(userName);
    if (mIAccount != null) {
      ((Account2) mIAccount).initAccountKey();
    }
  }
}
