/*
 * Wraps a SecurityException raised by account operations and adds a diagnostic listing to its
 * message. getMessage builds the diagnostic anew on each call, querying AccountManager for
 * registered authenticator types every time.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

public class AuthenticatorSecurityException extends SecurityException {
    private static final String ACCOUNT_TYPE_NON_YAHOO_PREFIX = "com.quatador.mobile.phoenix";
    private static final String ACCOUNT_TYPE_YAHOO_PREFIX = "com.yahoo.mobile.client.share.account";

    private final AccountManager mAccountManager;

    AuthenticatorSecurityException(SecurityException e, AccountManager manager) {
        super(e);
        this.mAccountManager = manager;
    }

    String getAuthenticatorPrompt() {
        AuthenticatorDescription[] descriptions = mAccountManager.getAuthenticatorTypes();
        StringBuilder errorPromptMessage = new StringBuilder();
        errorPromptMessage.append("Other authenticators registered with AccountManager are: \n");
        // Types that match neither prefix are each added on their own tab-indented line. The first
        // type that matches discards that list and returns a signing-certificate hint naming its
        // package.
        for (AuthenticatorDescription desc: descriptions) {
            if(desc.type.startsWith(ACCOUNT_TYPE_YAHOO_PREFIX) || desc.type.startsWith(ACCOUNT_TYPE_NON_YAHOO_PREFIX)) {
                errorPromptMessage =  new StringBuilder();
                // The escaped sequences put a literal backslash-quote and a literal backslash-n
                // into the text, each followed by a real newline.
                errorPromptMessage.append("If seeing error message \\\'caller uid is different than the authenticator\\\'s uid\\\',\\n\n")
                        .append("        compare current application\\\'s signing certificate against ")
                        .append(desc.packageName)
                        .append("\\\'s signing certificate\\n\n")
                        .append("        If they are different, try uninstalling ")
                        .append(desc.packageName)
                        .append(" and running your application again.\\n\n")
                        .append("        You cannot have two apps on the device signed with different certificates.\\n ")
                        .append("See \nhttps://git.example/mobile-platforms/phoenix-android#securityexception-on-debug-builds " +
                                "\nfor more information");
                return errorPromptMessage.toString();
            } else {
                errorPromptMessage.append("\t").append(desc.type).append("\n");
            }
        }
        // Reached only when no type matched either prefix; with no authenticators at all, the list
        // holds just its heading line.
        return "Authenticator for account type \'" + ACCOUNT_TYPE_YAHOO_PREFIX + "\'"
                + " or \'" + ACCOUNT_TYPE_NON_YAHOO_PREFIX + "\'" + " not found.\n" + errorPromptMessage.toString();
    }

    @Override
    public String getMessage() {
        // The wrapped exception was passed to super, so the base message is that exception's
        // toString.
        return super.getMessage() + "\n" + getAuthenticatorPrompt();
    }

}
