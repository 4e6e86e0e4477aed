/*
 * Shows the account key authorization page when opened from a notification, full screen or as a
 * partial sheet that slides up on open and down on finish. Intent extras are read into fields
 * before super.onCreate, so the layout choice, auth path and channel are set before the parent
 * builds the page; onNewIntent reads them again, reloads the account and loads the new URL. The
 * channel is appended to the parent's URL as a query parameter, and onResume clears the account's
 * notification.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.NotificationUtils;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * This class supports the authorization module path upon notification received.
 */
public class AccountKeyNotificationActivity extends AccountKeyActivity {

  public static final String KEY_AUTH_PATH = "path";
  public static final String KEY_CHANNEL = "channel";
  public static final String SHOW_PARTIAL_SCREEN = "show_partial_screen";

  private String channel;

  private boolean showPartialScreen;
  View translucentView;



  /**
   * A missing auth path leaves mAuthPath null, which makes the parent's getUrl use its default
   * path.
   */
  private void readIntentExtras() {
    showPartialScreen = getIntent().getBooleanExtra(SHOW_PARTIAL_SCREEN, false);
    mAuthPath = getIntent().getStringExtra(KEY_AUTH_PATH);
    channel = getIntent().getStringExtra(KEY_CHANNEL);
  }

  @Override
  public void finish() {
    super.finish();

    if (showPartialScreen) {
      overridePendingTransition(0, com.quatador.mobile.platform.phoenix.accountkey.R.anim.phoenix_slide_down);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);

    readIntentExtras();

    // String.valueOf turns a missing extra into the text "null", which then finds no account and
    // gives an empty URL from the parent.
    userName = String.valueOf(getIntent().getStringExtra("userName"));
    loadAccount();
    loadUrl(getUrl());
  }

  @Override
  protected void setContentView() {
    if (showPartialScreen) {
      // In partial mode, tapping the translucent area above the page closes the activity.
      setContentViewOverridden(com.quatador.mobile.platform.phoenix.accountkey.R.layout.phoenix_webview_partial_screen);
      translucentView = findViewById(com.quatador.mobile.platform.phoenix.accountkey.R.id.topTranslucentView);
      translucentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
          finish();
        }
      });
    } else {
      super.setContentView();
    }

    // The window is stretched to fill the screen in both layouts.
    this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Must come before super.onCreate so showPartialScreen and mAuthPath are set for the content
    // view and the URL.
    readIntentExtras();

    super.onCreate(savedInstanceState);

    if (showPartialScreen) {
      overridePendingTransition(com.quatador.mobile.platform.phoenix.accountkey.R.anim.phoenix_slide_up, 0);
    }
  }

  @Override
  protected void onResume() {
    // Clears the account's notification each time the screen comes back to the front.
    refreshAccount();
    super.onResume();
  }

  void refreshAccount() {
    mIAccount = AuthManager.getInstance(this).getAccount(userName);
    if (mIAccount != null) NotificationUtils.clearNotification(this, mIAccount.getGUID());
  }

  @Override
  protected String getUrl() {
    Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();

    // An empty or missing channel adds no parameter.
    if (!TextUtils.isEmpty(channel)) {
      builder.appendQueryParameter("channel", channel);
    }

    return builder.build().toString();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public String getScreenName() {
    return "AccountKeyNotificationActivity";
  }
}
