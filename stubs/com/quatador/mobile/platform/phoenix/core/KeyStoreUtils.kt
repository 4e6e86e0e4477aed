/*
 * Stand-in for the account SDK's key store helper (the client-registration key pair of the
 * sign-in service, which is not rebuilt). The key pair is an EC P-256 pair made with the
 * platform's JCA provider and kept in memory for the life of the process only; nothing is
 * written to the device.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

internal object KeyStoreUtils {

    @Volatile
    private var dcrKeyPair: KeyPair? = null

    @JvmStatic
    fun generateDCRKeyPair(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    @JvmStatic
    fun isDcrKeyPairAvailable(context: Context): Boolean = dcrKeyPair != null

    @JvmStatic
    fun getDcrKeyPair(context: Context): KeyPair? = dcrKeyPair

    @JvmStatic
    fun saveDcrKeyPair(context: Context, keyPair: KeyPair) {
        dcrKeyPair = keyPair
    }

    @JvmStatic
    fun generateJwkFromPublicKey(publicKey: PublicKey): JsonObject {
        val ecPublicKey = publicKey as ECPublicKey
        return JsonObject().apply {
            addProperty("kty", "EC")
            addProperty("crv", "P-256")
            addProperty("x", encodeCoordinate(ecPublicKey.w.affineX))
            addProperty("y", encodeCoordinate(ecPublicKey.w.affineY))
        }
    }

    @JvmStatic
    fun sign(data: String, keyPair: KeyPair): String {
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(keyPair.private)
        signature.update(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(signature.sign(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun encodeCoordinate(coordinate: BigInteger): String {
        val bytes = coordinate.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else ByteArray(32 - it.size) + it }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
