package com.quatador.mobile.platform.phoenix.core

/**
 * Thrown at start when the app integrates the account SDK wrongly; the message names what is
 * wrong and the section of the integration guide that tells how to set it up.
 */
class PhoenixIntegrationException(type: PhoenixIntegrationExceptionTypes, section: ReadMeDocSections) :
    RuntimeException("$type. See the integration guide, section \"$section\".") {

    enum class PhoenixIntegrationExceptionTypes {
        ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
        ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
        ACCOUNT_TYPE_MISMATCH,
        CLIENT_ID_SHOULD_NOT_BE_EMPTY,
        REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
        OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
        APP_LINKS_MODULE_MISSING,
        NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
        PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
        ACCOUNT_KEY_NOTIFICATION_ICON_MISSING,
        YAK_MODULE_MISSING,
        ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY
    }

    enum class ReadMeDocSections {
        ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION,
        AUTH_CONFIG_XML_SECTION,
        APP_LINKS_MODULE_SECTION,
        ANDROID_MANIFEST_SECTION,
        PHOENIX_INIT_SECTION,
        ACCOUNT_KEY_NOTIFICATION_ICON_SECTION,
        YAK_MODULE_SECTION,
        ATTESTATION_KEY_SECTION,
        DCR_SECTION
    }
}
