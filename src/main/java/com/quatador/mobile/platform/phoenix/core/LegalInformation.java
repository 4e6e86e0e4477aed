/*
 * The activity shows no view of its own. onCreate starts the link load, and both callbacks end in
 * finish, so the screen lives only until the links arrive or fail. Both callbacks go through
 * runOnUiThread before they start activities or finish.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Opens one of the legal pages (terms 100, privacy 101): loads the links with
 * {@link LegalLinksTask} for the first account (cookies only without one) and shows the page.
 */
public class LegalInformation extends Activity implements LegalLinksTask.LegalLinksCallback {

    static final String EXTRA_TYPE = "com.quatador.mobile.platform.phoenix.core_legal_type";
    static final int TYPE_TERMS = 100;
    static final int TYPE_PRIVACY = 101;

    public static class IntentBuilder {
        @NonNull
        public Intent build(@NonNull Context context, int type) {
            return new Intent(context, LegalInformation.class).putExtra(EXTRA_TYPE, type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when the device has no account. With several accounts, the loop takes
        // whichever GUID the set yields first.
        String guid = "";
        for (IAccount account : AuthManager.getInstance(this).getAllAccounts()) {
            guid = account.getGUID();
            break;
        }
        new LegalLinksTask(this).execute(getApplicationContext(), guid);
    }

    @Override
    public void onLinksLoaded(LegalLinks response) {
        // Only 101 selects the privacy link. A missing extra, 100 or any other number such as 7
        // opens the terms link.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_TERMS);
        String url = type == TYPE_PRIVACY ? response.getPrivacyUrl() : response.getUtosUrl();
        runOnUiThread(() -> {
            // An empty link opens nothing, and the screen still finishes.
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            finish();
        });
    }

    @Override
    public void onError(int errorCode) {
        // The error code is not used; the screen closes without opening a page.
        runOnUiThread(this::finish);
    }
}
