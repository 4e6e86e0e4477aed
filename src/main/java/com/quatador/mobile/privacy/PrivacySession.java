/*
 * Models one request for a privacy web page and builds the page's address from the service's
 * answer. A Request, made through its Builder, holds the app context, account, brand, login hint
 * and callback, plus a fresh random verifier from RandomGenerator. The static builders of Response
 * take the device session JSON, and for some pages a LegalLinksResponse. They append the
 * sessionId, the verifier, the locale and the optional hints as query parameters. Session pages
 * give a Response with no address when the JSON lacks a sessionId, while the fixed ATT and WA
 * pages carry no session at all.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * One request for a privacy page (dashboard, notices, consent pages) and its answer: the page's
 * address, carrying the device session that the privacy service opened for it.
 */
public class PrivacySession {

    /** Gets the answer of a request, on a background thread. */
    public interface Callback {
        /**
         * The Response passed here may still have a null uri, so success alone does not promise a
         * page to open.
         */
        void success(@NonNull Response response);

        void failure(@NonNull Exception exception);
    }

    /**
     * Immutable once built: every field is final, and only the Builder creates instances.
     */
    public static class Request {
        private final Context context;
        private final IPrivacyAccount privacyAccount;
        private final Callback callback;
        private final String brand;
        private final String loginHint;
        /**
         * Set as each Request is constructed, so every Request gets its own verifier, even two
         * built from the same Builder. sessionPage and buildGenericFinalLink put it into the page
         * address.
         */
        private final String verifier = RandomGenerator.generate();

        /**
         * Copies the Builder's current values, so later Builder calls do not change this Request.
         */
        private Request(Builder builder) {
            context = builder.context;
            privacyAccount = builder.privacyAccount;
            callback = builder.callback;
            brand = builder.brand;
            loginHint = builder.loginHint;
        }

        @NonNull
        public static Builder builder(@NonNull Context context) {
            return new Builder(context);
        }

        @NonNull
        public Context getContext() {
            return context;
        }

        @Nullable
        public IPrivacyAccount getPrivacyAccount() {
            return privacyAccount;
        }

        @Nullable
        public Callback getCallback() {
            return callback;
        }

        @Nullable
        public String getBrand() {
            return brand;
        }

        @Nullable
        public String getLoginHint() {
            return loginHint;
        }

        /** A random value, new for each request, that the page proves the device session with. */
        @NonNull
        public String getVerifier() {
            return verifier;
        }

        /** The app that asks, by package name. */
        @NonNull
        public String getApplicationSource() {
            // Read from the stored application context, so it names this app's package.
            return context.getPackageName();
        }

        public static class Builder {
            private final Context context;
            private IPrivacyAccount privacyAccount;
            private Callback callback;
            private String brand;
            private String loginHint;

            /**
             * Keeps the application context rather than the one passed in, so a Request built from
             * an Activity does not hold on to that Activity.
             */
            Builder(@NonNull Context context) {
                this.context = context.getApplicationContext();
            }

            public Builder privacyAccount(@Nullable IPrivacyAccount privacyAccount) {
                this.privacyAccount = privacyAccount;
                return this;
            }

            public Builder callback(@Nullable Callback callback) {
                this.callback = callback;
                return this;
            }

            public Builder brand(@Nullable String brand) {
                this.brand = brand;
                return this;
            }

            public Builder loginHint(@Nullable String loginHint) {
                this.loginHint = loginHint;
                return this;
            }

            /**
             * May be called more than once; each call gives a new Request with the same fields but
             * a new verifier.
             */
            public Request build() {
                return new Request(this);
            }
        }
    }

    public static class Response {
        /**
         * The base of every fixed page address below; each builder appends a path to it, such as
         * /dashboard.
         */
        static final String PRIVACY_PAGES = "https://privacy.example";
        /**
         * Serves as both the key read from the device session JSON and the name of the query
         * parameter in page addresses.
         */
        private static final String SESSION_ID = "sessionId";

        private final Uri uri;
        private final String sessionId;

        /**
         * Private, so instances come only from the static builders below.
         */
        private Response(@Nullable Uri uri, @Nullable String sessionId) {
            this.uri = uri;
            this.sessionId = sessionId;
        }

        /** The page to open, or null when the service gave no address for it. */
        public Uri getUri() {
            return uri;
        }

        /** The device session the page is opened in, or null for pages without one. */
        @Nullable
        public String getSessionId() {
            return sessionId;
        }

        @NonNull
        static Response buildPrivacyDashboardResponse(@Nullable JSONObject deviceSession, @Nullable LegalLinksResponse body,
                                                     @NonNull Request request) {
            // The service's dashboard link takes precedence. With no body, or no dashboard key,
            // the fixed dashboard page is used instead.
            String dashboard = body == null ? null : body.getLinks().get("dashboard");
            return sessionPage(dashboard != null ? dashboard : PRIVACY_PAGES + "/dashboard", deviceSession, request, null);
        }

        @NonNull
        static Response buildDoNotSellLinkResponse(@Nullable JSONObject deviceSession, @Nullable LegalLinksResponse body,
                                                  @NonNull Request request) {
            // The same choice as for the dashboard, keyed by doNotSell, with the fixed do-not-sell
            // page as the fallback.
            String doNotSell = body == null ? null : body.getLinks().get("doNotSell");
            return sessionPage(doNotSell != null ? doNotSell : PRIVACY_PAGES + "/do-not-sell", deviceSession, request, null);
        }

        @NonNull
        static Response buildCAPrivacyNoticeLinkResponse(@Nullable JSONObject deviceSession, @NonNull Request request) {
            return sessionPage(PRIVACY_PAGES + "/ca-privacy-notice", deviceSession, request, null);
        }

        /**
         * When regionCode is non-null, sessionPage adds it as the region query parameter.
         */
        @NonNull
        static Response buildYourPrivacyChoicesLinkResponse(@Nullable JSONObject deviceSession, @NonNull Request request,
                                                           @Nullable String regionCode) {
            return sessionPage(PRIVACY_PAGES + "/your-privacy-choices", deviceSession, request, regionCode);
        }

        @NonNull
        static Response buildElectronicCommunicationCodePageResponse(@Nullable JSONObject deviceSession, @NonNull Request request) {
            return sessionPage(PRIVACY_PAGES + "/consent/eecc", deviceSession, request, null);
        }

        @NonNull
        static Response buildMailConsentsPageResponse(@Nullable JSONObject deviceSession, @NonNull Request request) {
            return sessionPage(PRIVACY_PAGES + "/consent/mail", deviceSession, request, null);
        }

        @NonNull
        static Response buildPartnerConsentPageResponse(@Nullable JSONObject deviceSession, @NonNull Request request) {
            return sessionPage(PRIVACY_PAGES + "/consent/partner", deviceSession, request, null);
        }

        /**
         * This builder and the two ATT builders below need no device session. The address is the
         * fixed page alone, with no verifier or locale, and getSessionId returns null.
         */
        @NonNull
        static Response buildWAConsumerHealthPrivacyPolicyLink() {
            return new Response(Uri.parse(PRIVACY_PAGES + "/wa-consumer-health-privacy-policy"), null);
        }

        @NonNull
        static Response buildATTCAPrivacyNoticeLink() {
            return new Response(Uri.parse(PRIVACY_PAGES + "/att/ca-privacy-notice"), null);
        }

        @NonNull
        static Response buildYourATTPrivacyChoicesLink() {
            return new Response(Uri.parse(PRIVACY_PAGES + "/att/your-privacy-choices"), null);
        }

        /** The link of the settings list as it is, with the session and verifier when it asks for them. */
        @NonNull
        static Response buildGenericFinalLink(@NonNull Request request, @NonNull PrivacyLinksData.PrivacyLinkItem privacyLink,
                                              @Nullable JSONObject deviceSession) {
            // Keeps the link's own query parameters; the extra parameters are appended after them.
            Uri.Builder builder = Uri.parse(privacyLink.getUrl()).buildUpon();
            // A missing key gives null through the null fallback of optString.
            String sessionId = deviceSession == null ? null : deviceSession.optString(SESSION_ID, null);
            // Unlike sessionPage, a missing session does not drop the address. The link is still
            // returned, just without a sessionId parameter.
            if (privacyLink.getRequiresDeviceSession() && sessionId != null) {
                builder.appendQueryParameter(SESSION_ID, sessionId);
            }
            // Added whenever the link asks for it, whether or not a session was found.
            if (privacyLink.getRequiresDeviceVerifier()) {
                builder.appendQueryParameter(Stub.Request.VERIFIER, request.getVerifier());
            }
            // The sessionId is returned even when the link did not ask for it to be put in its
            // address.
            return new Response(builder.build(), sessionId);
        }

        /** The dashboard address of the legal links, for the apps that show the links themselves. */
        @NonNull
        static Response buildLegalLinksResponse(@NonNull LegalLinksResponse linksResponse) {
            // Unlike buildPrivacyDashboardResponse, there is no fallback page here: without a
            // dashboard key the uri is null.
            String dashboard = linksResponse.getLinks().get("dashboard");
            return new Response(dashboard == null ? null : Uri.parse(dashboard), null);
        }

        /** The page opened in the device session, or no address when the service opened none. */
        private static Response sessionPage(@NonNull String page, @Nullable JSONObject deviceSession, @NonNull Request request,
                                            @Nullable String regionCode) {
            // A null deviceSession and a missing sessionId key both end here, with a Response that
            // has neither an address nor a session.
            String sessionId = deviceSession == null ? null : deviceSession.optString(SESSION_ID, null);
            if (sessionId == null) {
                return new Response(null, null);
            }
            // Parameters are added in a fixed order: sessionId, verifier and locale, then the
            // optional login_hint, brand and region. For example, page /dashboard with session s1,
            // verifier v, locale en-US and no hints gives
            // /dashboard?sessionId=s1&verifier=v&locale=en-US.
            Uri.Builder builder = Uri.parse(page).buildUpon()
                    .appendQueryParameter(SESSION_ID, sessionId)
                    .appendQueryParameter(Stub.Request.VERIFIER, request.getVerifier())
                    .appendQueryParameter("locale", Identifiers.getLocale());
            // A null hint is left out entirely, while an empty string is still appended as an
            // empty value.
            if (request.getLoginHint() != null) {
                builder.appendQueryParameter("login_hint", request.getLoginHint());
            }
            if (request.getBrand() != null) {
                builder.appendQueryParameter(Stub.Request.BRAND, request.getBrand());
            }
            if (regionCode != null) {
                builder.appendQueryParameter("region", regionCode);
            }
            return new Response(builder.build(), sessionId);
        }
    }

    /** Random ids for requests. */
    public static final class RandomGenerator {
        /**
         * One SecureRandom is shared by every request; SecureRandom can be used from several
         * threads at once.
         */
        private static final SecureRandom RANDOM = new SecureRandom();

        private RandomGenerator() {
        }

        @NonNull
        public static String generate() {
            // Two random longs fill all 128 bits, so the text has the 8-4-4-4-12 hex form of a
            // UUID. It does not carry the fixed version and variant bits of UUID.randomUUID.
            return new UUID(RANDOM.nextLong(), RANDOM.nextLong()).toString();
        }
    }
}
