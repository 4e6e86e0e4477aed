package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.IPrivacyAccount;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * A signed-in account as the app sees it: its profile, its tokens and cookies for requests, and
 * the calls that refresh them. It is also the account that privacy requests are made for.
 */
public interface IAccount extends IPrivacyAccount {
    String getUserName();

    String getGUID();

    String getDisplayName();

    String getFirstName();

    String getLastName();

    String getNickname();

    String getEmail();

    String getImageUri();

    String getBrand();

    String getYid();

    String getEsid();

    String getElsid();

    String getIssuer();

    String getIdToken();

    String getPwToken();

    String getToken();

    String getRefreshToken();

    long getCredentialsExpiryTimeInSeconds();

    Long getRegistrationTimeInSeconds();

    @NonNull
    List<HttpCookie> getCookies();

    Map<String, String> getAuthorizationHeaders();

    @NonNull
    List<String> getVerifiedEmails();

    @NonNull
    List<String> getVerifiedPhoneNumbers();

    /** True while the account is signed in on this device. */
    boolean isActive();

    void getToken(@NonNull Context context, @NonNull OnGetTokenResponse callback);

    void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse callback);

    void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse callback);

    void fetchTpaCrumb(@NonNull Context context, @NonNull OnFetchTpaCrumbResponse callback);

    void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String clientId, @NonNull OnFetchIdTokenHintResponse callback);

    void addRecoveryChannel(@NonNull Context context, @NonNull String value, @Nullable String param, @NonNull OnAddRecoveryChannel callback);
}
