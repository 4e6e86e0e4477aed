package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Shows an account trap's page (a step the account must take) in the sign-in web view. */
public class TrapActivity extends BaseWebViewActivity {
    String url;
    String origin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        origin = getIntent().getStringExtra("origin");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getScreenName() {
        return "trap";
    }

    @Override
    String getUrl() {
        return url;
    }

    /** The intent that opens a trap's page for an account, saying where the trap came from. */
    static class IntentBuilder {
        private String url;
        private String userName;
        private String origin;

        IntentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        IntentBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        IntentBuilder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        @NonNull
        Intent build(@NonNull Context context) {
            return new Intent(context, TrapActivity.class)
                    .putExtra("url", url)
                    .putExtra("userName", userName)
                    .putExtra("origin", origin);
        }
    }
}
