/*
 * Adapts an IESEngineGCM to the JCA CipherSpi contract so that EC-based IES data can be processed
 * through a standard Cipher. The engineInit overload that takes an AlgorithmParameterSpec stores
 * an EC private key parameter and an IESParameterSpec. engineDoFinal then builds the IES cipher
 * parameters and a public key parser from that state, and hands the given input range to the engine. The
 * spec-taking engineInit must run before engineDoFinal, since both lateinit fields are read there.
 * Every other CipherSpi override returns zero, null or Unit.
 */
package com.quatador.mobile.platform.phoenix.core

import androidx.annotation.VisibleForTesting

import java.security.AlgorithmParameters
import java.security.InvalidKeyException
import java.security.Key
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec

import javax.crypto.BadPaddingException
import javax.crypto.CipherSpi

import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.params.AsymmetricKeyParameter
import org.bouncycastle.crypto.params.ECKeyParameters
import org.bouncycastle.crypto.params.IESWithCipherParameters
import org.bouncycastle.crypto.parsers.ECIESPublicKeyParser
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil
import org.bouncycastle.jce.spec.IESParameterSpec

@Suppress("MagicNumber", "DEPRECATION", "TooManyFunctions")
class IESCipherGCM(private val engine: IESEngineGCM) : CipherSpi() {
    @VisibleForTesting
    lateinit var key: AsymmetricKeyParameter

    @Suppress("LateinitUsage")
    @VisibleForTesting
    lateinit var engineSpec: IESParameterSpec

    /*
     * Need to override these methods, will not use them
     */
    override fun engineGetBlockSize() = 0

    override fun engineGetIV(): ByteArray? = null

    override fun engineGetOutputSize(inputLen: Int) = 0

    override fun engineGetKeySize(key: Key) = 0

    override fun engineSetMode(mode: String) = Unit

    override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters, random: SecureRandom) = Unit

    override fun engineSetPadding(padding: String) = Unit

    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int) = 0

    override fun engineDoFinal(input: ByteArray, inputOffset: Int, inputLength: Int, output: ByteArray, outputOffset: Int) = 0

    override fun engineGetParameters(): AlgorithmParameters? = null

    /**
     * True only once both lateinit fields are set, which only the spec-taking engineInit does, so
     * engineDoFinal can be called without an uninitialized-property error.
     */
    @VisibleForTesting
    val isEngineInitialized: Boolean
        get() = ::key.isInitialized && ::engineSpec.isInitialized

    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? = null

    override fun engineInit(opmode: Int, key: Key, random: SecureRandom) = Unit

    @Throws(BadPaddingException::class)
    override fun engineDoFinal(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray {
        // The derivation and encoding vectors and the MAC and cipher key sizes are copied from the
        // spec on every call, so a later engineInit with a new spec takes effect on the next
        // engineDoFinal.
        val cipherParameters = IESWithCipherParameters(
            engineSpec.derivationV, engineSpec.encodingV,
            engineSpec.macKeySize, engineSpec.cipherKeySize)

        // The cast requires an EC key. The parser reads the encoded EC public key from the input
        // using the stored key's domain parameters.
        val pubKeyParser = ECIESPublicKeyParser((key as ECKeyParameters).parameters)

        try {
            engine.init(key, cipherParameters, pubKeyParser)
            return engine.processBlock(input, inputOffset, inputLen)
        } catch (e: InvalidCipherTextException) {
            // Engine failures are rethrown as BadPaddingException, the checked type that
            // Cipher.doFinal callers expect, keeping only the message.
            throw BadPaddingException(e.message)
        }
    }

    /**
     * Expects an EC private key and an IESParameterSpec.
     */
    @Throws(InvalidKeyException::class)
    override fun engineInit(opmode: Int, key: Key,
                            engineSpec: AlgorithmParameterSpec,
                            random: SecureRandom) {
        // opmode and random are not used here. The key must be a PrivateKey, or the cast throws,
        // so the stored key is always a private key parameter.
        this.key = ECUtil.generatePrivateKeyParameter((key as PrivateKey))
        this.engineSpec = engineSpec as IESParameterSpec
    }
}
