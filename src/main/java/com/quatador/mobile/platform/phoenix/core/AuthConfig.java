/*
 * Holds the endpoints and client settings for the authorization flow and builds https URIs from
 * them. The Context constructor derives the host from a stored prefix and a configured top level
 * domain, takes the client id from application metadata with a string resource fallback, and picks
 * a redirect URI. The Parcel constructor and writeToParcel carry the same six fields in one fixed
 * order. Each build method starts from the stored host, so when no top level domain is configured
 * the host is empty and the URIs have no authority.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Data object holding all configurable Oath Authorization Parameters
 */
class AuthConfig implements Parcelable {
    private String host;
    private String authPath;
    private String tokenPath;
    private String clientId;
    private String redirectUri;
    private List<String> scopes;
    private static final long weekMillis = TimeUnit.DAYS.toMillis(7);
    AuthConfig(@NonNull final Context context) {
        this.host = buildIdpHost(context);
        this.authPath = "/oauth2/request_auth";
        this.tokenPath = "/oauth2/get_token";

        final BaseBundle metaData = GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(context);
        // The assignment inside the condition stores the metadata value first; the resource value
        // replaces it only when metadata is absent or the stored value is empty.
        if (metaData == null || TextUtils.isEmpty((clientId = metaData.getString("phoenix_client_id")))) {
            clientId = context.getString(R.string.client_id);
        }

        if (metaData != null && !TextUtils.isEmpty(metaData.getString("phoenix_oath_idp_top_level_domain"))) {
            redirectUri = new Uri.Builder().scheme("https").authority(host).appendEncodedPath(clientId).appendEncodedPath("callback/auth").toString();
        } else {
            redirectUri = context.getString(R.string.redirect_uri);
        }
        // Arrays.asList returns a fixed-size list backed by the resource array, so callers of
        // getScopes cannot add or remove scopes.
        scopes = Arrays.asList(context.getResources().getStringArray(R.array.scopes));
    }



    // Builds the IdP host from the stored prefix and the configured top level domain
    static String buildIdpHost(final Context context) {
        String prefixKey;
        try {
            prefixKey = context.getString(R.string.phx_oath_idp_server_prefix_key);
        } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
            // A failed resource lookup is logged and a placeholder key is used instead; unless
            // preferences hold a value under that placeholder, the default prefix below applies.
            AnalyticsHelper.getInstance().logErrorMessage("phnx_resource_not_found", "phx_oath_idp_server_prefix_key not found with id: " + R.string.phx_oath_idp_server_prefix_key);
            prefixKey = "Prefix key not exists";
        }
        final String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context,
                "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        // With nothing stored under the key the prefix is "api".
        final String prefixStr = PreferenceManager.getDefaultSharedPreferences(context).getString(prefixKey, "api");

        if (!Util.isEmpty(topLevelDomain)) {
            // The first format fills in only the prefix and keeps the "%s" of "login.%s" for the
            // second pass, so prefix "api" and domain D give "api.login.D".
            String format = String.format("%s.%s", prefixStr, "login.%s");
            return String.format(Locale.US, format, topLevelDomain);
        }

        // An empty host is returned when no top level domain is configured.
        return "";
    }

    /**
     * Unlike buildIdpHost this adds no stored prefix: domain D gives "login.D", or an empty string
     * when none is configured.
     */
    static String getLoginHost(@NonNull Context context) {
        final String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context,
                "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        if (!Util.isEmpty(topLevelDomain)) {
            return String.format("login.%s", topLevelDomain);
        }

        return "";
    }
    Uri buildAppInstanceUri(@NonNull final String appInstanceId) {
        // The id is joined to the collection path with a slash, giving /api/v3/appInstances/<id>
        // on the IdP host.
        return new Uri.Builder().scheme("https").authority(host).path("/api/v3/appInstances" + "/" + appInstanceId).build();
    }

    Uri buildAppInstancesUri() {
        return new Uri.Builder().scheme("https").authority(host).path("/api/v3/appInstances").build();
    }
    public Uri buildAuthUri(@NonNull final Context context) {
        final Uri.Builder appBuilder = new Uri.Builder().scheme("https").authority(host).path(authPath);
        // The base auth URI is handed to BaseUri's WebViewBuilder with the context before it is
        // built.
        return new BaseUri(appBuilder).WebViewBuilder(context).build();
    }

    public String getClientId() {
        return clientId;
    }

    public String getHost() {
        return host;
    }

    public Uri getRedirectUri() {
        // The redirect URI is kept as a string and parsed again on each call.
        return Uri.parse(redirectUri);
    }

    public Uri buildRevokeUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path("/oauth2/revoke")
                .build();
    }

    public List<String> getScopes() {
        return scopes;
    }

    public Uri buildTokenUri() {
        return new Uri.Builder()
                .scheme("https")
                .authority(host)
                .path(tokenPath)
                .build();
    }



    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected AuthConfig(Parcel in) {
        host = in.readString();
        authPath = in.readString();
        tokenPath = in.readString();
        clientId = in.readString();
        redirectUri = in.readString();
        scopes = in.createStringArrayList();
    }

    public static final Creator<AuthConfig> CREATOR = new Creator<AuthConfig>() {
        @Override
        public AuthConfig createFromParcel(Parcel in) {
            return new AuthConfig(in);
        }

        @Override
        public AuthConfig[] newArray(int size) {
            return new AuthConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(authPath);
        dest.writeString(tokenPath);
        dest.writeString(clientId);
        dest.writeString(redirectUri);
        dest.writeStringList(scopes);
    }

    /**
     * The host is always supplied to this callback, while the paths and the exception may be null.
     */
    public interface RetrieveConfigurationListener {
        void onFetchConfigurationCompleted(@NonNull final String host, @Nullable final String authPath,
                                           @Nullable final String tokenPath,
                                           @Nullable final Exception e);
    }
}
