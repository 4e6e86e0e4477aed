/*
 * Checks at runtime that the host app is set up correctly for the library, and throws a
 * PhoenixIntegrationException naming an error type and a doc section at the first failed check.
 * checkConditions is the entry point and runs the checks in a fixed order: account type and label,
 * client config, declared permissions, the initialization flag, then the yak module checks. The
 * object holds mutable state that callers set beforehand. isPhoenixInitialized must already be
 * true, shouldSkipYAK turns off the yak checks, and setRegexPatterns grows the accepted
 * account-type prefixes that allRegexPatterns joins into the regex validateAccountType uses. Both
 * module-presence checks go through loadClass.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.android.gms.common.wrappers.InstantApps
import com.quatador.mobile.platform.phoenix.utils.R
import java.util.regex.Pattern

object PhoenixPreconditions {
    /**
     * When true, checkYakConditions returns before any module or icon check.
     */
    var shouldSkipYAK: Boolean = false

    /**
     * Read only by checkPhoenixInitialized, so checkConditions throws unless this was set to true
     * first.
     */
    var isPhoenixInitialized: Boolean = false
    /**
     * setRegexPatterns unions this list back in on every call, so these prefixes stay accepted
     * whatever is passed.
     */
    var acceptedAccountTypeRegexPattern_baseline: Iterable<String> = listOf("com.quatador.mobile.", "com.yahoo.mobile.")
    /**
     * Starts as the baseline list and is replaced by a Set each time setRegexPatterns runs.
     */
    var acceptedAccountTypeRegexPattern: Iterable<String> = acceptedAccountTypeRegexPattern_baseline

    private fun validateAccountType(context: Context) {
        // TextUtils.isEmpty is true for both null and "", so a blank resource fails here before
        // the pattern check.
        if (TextUtils.isEmpty(context.getString(R.string.account_type))) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }

        if (TextUtils.isEmpty(context.getString(R.string.account_authenticator_label))) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }

        //check validity of account type
        val authTypeRegex = Pattern.compile(allRegexPatterns)
        // The pattern is rebuilt on every call, so prefixes added through setRegexPatterns apply
        // at the next check. matches() needs the whole string to match, but the trailing ".*"
        // means only the prefix counts. For example, "com.quatador.mobile.x" passes, while
        // "org.app.account" throws ACCOUNT_TYPE_MISMATCH.
        if (!authTypeRegex.matcher(context.getString(R.string.account_type)).matches()) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_TYPE_MISMATCH,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }
    }

    private fun validateClientConfig(context: Context) {
        //if neither client id nor top level domain is set in the application meta-data, the resource values are required.
        //otherwise the resource values are ignored, a warning is logged if they are still set and the app links module must be present.
        val appConfig = GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(context)
        // && binds tighter than ||, so this reads as no meta-data, or both meta-data keys blank.
        // Bundle.getString gives null for a missing key, which isEmpty treats as blank. Example:
        // if only phoenix_client_id is set in meta-data, the else branch runs.
        if (appConfig == null || TextUtils.isEmpty(appConfig.getString("phoenix_client_id")) && TextUtils.isEmpty(appConfig.getString("phoenix_oath_idp_top_level_domain"))) {
            if (TextUtils.isEmpty(context.getString(R.string.client_id))) {
                throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.CLIENT_ID_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }

            if (TextUtils.isEmpty(context.getString(R.string.oath_idp_top_level_domain))) {
                throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }

            if (TextUtils.isEmpty(context.getString(R.string.redirect_uri))) {
                throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }
        } else {
            // In this branch the three resource values are not used; when any is still set, the
            // code only logs a debug message.
            if (!TextUtils.isEmpty(context.getString(R.string.client_id)) || !TextUtils.isEmpty(context.getString(R.string.oath_idp_top_level_domain)) || !TextUtils.isEmpty(context.getString(R.string.redirect_uri))) {
                GlobalUtils.Log.d("PhoenixPreconditions", "Please remove client_id, oath_idp_top_level_domain, redirect_uri from resource file, more details here")
            }
            // Client config that comes from meta-data requires the app links module on the
            // classpath.
            checkAppLinksModule()
        }
    }

    private fun checkAppLinksModule() {
        //check for app links module
        try {
            // The class is loaded only to prove it is present; the result is discarded.
            loadClass("com.quatador.mobile.platform.phoenix.core.PhoenixRedirectUriReceiverActivity")
        } catch (e: ClassNotFoundException) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.APP_LINKS_MODULE_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.APP_LINKS_MODULE_SECTION)
        }
    }

    @VisibleForTesting
    @Throws(ClassNotFoundException::class)
    fun loadClass(className: String) {
        // Throws ClassNotFoundException when the name is not on the classpath; the callers turn
        // that into an integration exception.
        Class.forName(className)
    }

    //a non yahoo app must not declare the yahoo inter app permission
    private fun checkPermissions(context: Context) {
        try {
            // With GET_PERMISSIONS, PackageInfo.permissions lists the <permission> elements the
            // app itself declares, not the ones it requests.
            val pitest = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).permissions
            // No declared permissions means nothing can match, so the check passes.
            if (pitest == null || pitest.size == 0) {
                return
            }
            for (info in pitest) {
                if ("com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP" == info.name) {
                    throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
                            PhoenixIntegrationException.ReadMeDocSections.ANDROID_MANIFEST_SECTION)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package cannot be found, the trace is printed and the check passes.
            e.printStackTrace()
        }

    }

    //ensures that phoenix has been initialized first
    private fun checkPhoenixInitialized() {
        if (!isPhoenixInitialized) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
                    PhoenixIntegrationException.ReadMeDocSections.PHOENIX_INIT_SECTION)
        }

    }

    //ensures that {R.drawable.app_push_notification_icon} is defined correctly so we can use in yak push notification.
    //this check is not needed if the default yak push notification icon flag is enabled.
    private fun checkNotificationIcon(context: Context) {
        val useDefaultIcon = context.resources.getBoolean(R.bool.use_yak_push_notification_default_icon)
        // getIdentifier returns 0 when no drawable with that name exists in the app package. The
        // check throws only when the icon is missing and the default-icon flag is false.
        if (context.resources.getIdentifier("app_push_notification_icon", "drawable", context.packageName) == 0 && !useDefaultIcon) {
            GlobalUtils.Log.e("Yak", "Yak Notification icon is not defined correctly, please make sure R.drawable.app_push_notification_icon is available")
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_KEY_NOTIFICATION_ICON_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_KEY_NOTIFICATION_ICON_SECTION)
        }
    }

    //unless yak is skipped or this is an instant app, apps in the yahoo namespace must include the yak module and notification icon.
    private fun checkYakConditions(context: Context) {
        if (shouldSkipYAK) {
            return
        }

        // Instant apps skip the yak checks entirely.
        if (InstantApps.isInstantApp(context)) {
            return
        }

        // The module and icon are required only inside the Yahoo namespace, and the module check
        // runs before the icon check.
        if (GlobalUtils.isInYahooNamespace(context)) {
            checkYakModuleLoaded()
            checkNotificationIcon(context)
        }
    }

    //throws if the yak module is not on the classpath.
    private fun checkYakModuleLoaded() {
        try {
            loadClass("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity")
        } catch (e: ClassNotFoundException) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MODULE_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION)
        }
    }

    /**
     * checkConditions does not call this, so callers that need an attestation key must invoke it
     * separately.
     */
    fun assertAttestationAPIKeyIncluded(applicationContext: Context) {
        if (TextUtils.isEmpty(applicationContext.getString(R.string.ATTEST_API_KEY))) {
            throw PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
                    PhoenixIntegrationException.ReadMeDocSections.ATTESTATION_KEY_SECTION)
        }
    }

    /**
     * Joins the accepted prefixes as regex alternatives anchored at the start. The baseline gives
     * "^(com.quatador.mobile.|com.yahoo.mobile.).*", which matches
     * "com.yahoo.mobile.client.share.account". Entries are used as regex text, so "." matches any
     * character.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val allRegexPatterns: String
        get() = "^(" + TextUtils.join("|", acceptedAccountTypeRegexPattern) + ").*"

    /**
     * Calls the two-argument form with reset false, so each call adds to the prefixes already
     * accepted.
     */
    fun setRegexPatterns(incoming: Iterable<String>) {
        setRegexPatterns(incoming, false)
    }

    fun setRegexPatterns(incoming: Iterable<String>, reset: Boolean) {
        acceptedAccountTypeRegexPattern = if (reset) {
            // Drops any previously added prefixes but keeps the baseline. union keeps first-seen
            // order and removes duplicates. Example: after adding C, a reset call with D gives
            // baseline plus D, and C is gone.
            acceptedAccountTypeRegexPattern_baseline.union(incoming)
        } else {
            // Keeps the current prefixes, then the baseline, then the incoming ones, without
            // duplicates.
            acceptedAccountTypeRegexPattern.union(acceptedAccountTypeRegexPattern_baseline).union(incoming)
        }
    }

    fun checkConditions(context: Context) {
        // Most checks use the application context, but checkYakConditions receives the context as
        // passed in.
        val appContext = context.applicationContext
        validateAccountType(appContext)
        validateClientConfig(appContext)
        // Only this exact account type skips the declared-permission check; any other value,
        // including other accepted prefixes, is checked.
        if (appContext.getString(R.string.account_type) != "com.yahoo.mobile.client.share.account") {
            checkPermissions(appContext)
        }

        // Runs after the configuration checks, so a configuration error is reported even when
        // initialization has not happened yet.
        checkPhoenixInitialized()
        checkYakConditions(context)
    }
}
