/*
 * Builds signed JWT client assertions for a token endpoint, using the key pair that
 * KeyStoreUtils.getDcrKeyPair returns for the app context, and wraps one into the client_assertion
 * and client_assertion_type parameters. The key pair is read while the object is constructed, so
 * construction fails unless that pair already exists.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import io.jsonwebtoken.Jwts
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Date
import java.util.UUID

class ClientAssertion @Throws(IOException::class, GeneralSecurityException::class) constructor(
    private val appContext: Context,
    private val clientId: String
) {

    @RequiresApi(Build.VERSION_CODES.M)
    fun getClientAssertionJwt(authTokenUri: Uri): String {
        // Audience is the token URI; issuer and subject are both the constructor's clientId, while
        // app_client_id comes from AuthConfig, so the two ids can differ. Validity runs from now
        // until 300000 ms later, and the random UUID gives each assertion a distinct id.
        val clientAssertionJwtBuilder =
            Jwts.builder()
                .setAudience(authTokenUri.toString())
                .setHeaderParam("typ", "JWT")
                .setIssuer(clientId)
                .setSubject(clientId)
                .setIssuedAt(Date())
                .setNotBefore(Date())
                .setId(UUID.randomUUID().toString())
                .setExpiration(Date(System.currentTimeMillis() + JWT_EXPIRY_IN_MS))
                .claim(APP_CLIENT_ID_CLAIM, AuthConfig(appContext).clientId)
        val guidProvider = GuidProvider(appContext)
        // The app_guid claim is added only when the provider returns a non-empty value.
        if (!guidProvider.guid.isNullOrEmpty()) {
            clientAssertionJwtBuilder.claim(APP_GUID, guidProvider.guid)
        }
        return clientAssertionJwtBuilder.signWith(keyPair.private)
            .compact()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getClientAssertionQueryParamsMap(authTokenUri: Uri): HashMap<String, String> {
        // Each call signs a fresh JWT, so two calls produce different assertions.
        val clientAssertionJwt = getClientAssertionJwt(authTokenUri)
        return hashMapOf(
            CLIENT_ASSERTION_KEY to clientAssertionJwt,
            CLIENT_ASSERTION_TYPE_KEY to CLIENT_ASSERTION_TYPE_VALUE
        )
    }

    /**
     * Initialized during construction in declaration order; a null pair makes the constructor
     * throw IllegalArgumentException with this message.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private val keyPair =
        requireNotNull(KeyStoreUtils.getDcrKeyPair(appContext)) { "KeyPair data cannot be retrieved" }

    /**
     * Fetches the pair again instead of reusing keyPair.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    val publicKey = KeyStoreUtils.getDcrKeyPair(appContext)!!.public

    companion object {
        const val CLIENT_ASSERTION_TYPE_VALUE = "urn:ietf:params:oauth:client-assertion-type:jwt-bearer"
        const val CLIENT_ASSERTION_TYPE_KEY = "client_assertion_type"
        const val CLIENT_ASSERTION_KEY = "client_assertion"
        const val APP_CLIENT_ID_CLAIM = "app_client_id"
        const val APP_GUID = "app_guid"
        private const val JWT_EXPIRY_IN_MS = 300000
    }
}
