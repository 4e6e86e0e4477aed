/*
 * Puts Bouncy Castle's AES-GCM cipher behind the BufferedBlockCipher type, so code written against
 * that type gets authenticated encryption. Calls must go in order: init, then any processBytes
 * calls, then doFinal, which writes the GCM tag when encrypting and checks it when decrypting.
 */
package com.quatador.mobile.platform.phoenix.core

import org.bouncycastle.crypto.DefaultBufferedBlockCipher
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher

/**
 * Implementation of [BufferedBlockCipher] that delegates to an AES [GCMBlockCipher].
 */
internal class AESGCMBlockCipher : DefaultBufferedBlockCipher() {

    /**
     * Each overridden call goes to this instance, not to the superclass's own buffer.
     */
    private val cipher = GCMBlockCipher(AESEngine())

    override fun doFinal(out: ByteArray, outOff: Int): Int = cipher.doFinal(out, outOff)

    override fun getOutputSize(len: Int): Int = cipher.getOutputSize(len)

    override fun init(forEncryption: Boolean, params: CipherParameters) {
        cipher.init(forEncryption, params)
    }

    override fun processBytes(input: ByteArray, inOff: Int, len: Int, out: ByteArray, outOff: Int): Int =
        cipher.processBytes(input, inOff, len, out, outOff)
}
