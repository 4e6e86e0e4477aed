/*
 * Declares the privacy SDK's operations on traps, consent records and privacy links, each reached
 * through an IPrivacyAccount, with null standing for the signed-out device. Fetch results come
 * back through callbacks such as TrapsCallback and ConsentRecordCallback. Registered listeners
 * hear of changes until they are removed with the matching unregister overload. Several queries
 * come in pairs: one form takes an account or GUID, and the other takes neither.
 */
package com.quatador.mobile.privacy;

import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The privacy SDK's public API: traps (consent pages an account must pass), consent records and
 * the privacy links shown in settings. PrivacyTrapsManager implements it.
 */
public interface IPrivacyTrapsManager {
    void clearPrivacyDataForGuid(String guid);

    void clearTrap(Uri uri);

    void fetchConsentRecord(IPrivacyAccount account, boolean forceFetch);

    /**
     * Same request as the overload above, with a ConsentRecordCallback that receives the record.
     */
    void fetchConsentRecord(IPrivacyAccount account, boolean forceFetch, ConsentRecordCallback callback);

    /**
     * Same as the overload below, except that it has no forceFetch flag.
     */
    void fetchTrap(IPrivacyAccount account, Map<String, String> params, TrapsCallback callback);

    void fetchTrap(IPrivacyAccount account, boolean forceFetch, Map<String, String> params, TrapsCallback callback);

    Uri getCachedTrap(IPrivacyAccount account);

    void getConsentRecord(IPrivacyAccount account, ConsentRecordCallback callback);

    Map<String, String> getConsentRecord();

    ConsentRecord getConsentRecordByGuid(String guid);

    void getConsentRecordForCurrentAccount(ConsentRecordCallback callback);

    ConsentRecord getCurrentConsentRecord();

    GppObject getGppObjectFromConsentRecord(String guid);

    PrivacyLinksData getPrivacyLinksData(IPrivacyAccount account);

    boolean isAmazonAdsIdChanged();

    boolean isGDPR(IPrivacyAccount account, GDPRStatusCallback callback);

    boolean isGDPR();

    boolean isGpAdsIdChanged();

    void onAdsIdChanged(IPrivacyAccount account);

    void onDismissPrivacyLink(IPrivacyAccount account);

    void onDismissTrap(IPrivacyAccount account);

    void onDismissTrap(IPrivacyAccount account, Map<String, String> queryParams);

    void onGpAdsIdChanged(IPrivacyAccount account);

    /**
     * The handler is held only through a WeakReference, so registering does not keep it alive.
     * Once the handler is collected, the reference yields null.
     */
    void registerConsentListener(IConsentListener consentListener, WeakReference<Handler> handlerWeakReference);

    void registerConsentListener(AccountConsentListener accountConsentListener);

    void registerPrivacyLinksListener(IPrivacyLinksListener listener);

    void setCurrentAccount(IPrivacyAccount account);

    void setUseStagingServerForTraps(boolean useStagingServer);

    void setUseTrunkServerForTraps(boolean useTrunkServer);

    boolean shouldShowATTLinks(IPrivacyAccount account, String brand);

    boolean shouldShowCAPrivacyNoticeLink(IPrivacyAccount account);

    boolean shouldShowDoNotSellLink(IPrivacyAccount account);

    boolean shouldShowUTPrivacyNoticeLink(IPrivacyAccount account);

    boolean shouldShowWALinks(IPrivacyAccount account);

    boolean shouldShowYourPrivacyChoicesLink(IPrivacyAccount account);

    /**
     * Each register overload has a matching unregister overload for the same listener type, and it
     * is given the same listener object.
     */
    void unregisterConsentListener(IConsentListener consentListener);

    void unregisterConsentListener(AccountConsentListener accountConsentListener);

    void unregisterPrivacyLinksListener(IPrivacyLinksListener listener);
}
