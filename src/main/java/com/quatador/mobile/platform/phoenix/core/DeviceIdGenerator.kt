package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import java.nio.ByteBuffer

internal object DeviceIdGenerator {

    /**
     * Device ID layout (21 bytes):
     * - byte 0: sdk major version with the high bit set
     * - bytes 1-8: hash of the device id
     * - bytes 9-11: hash of the build fingerprint
     * - bytes 12-15: lowest 4 bytes of the current time in milliseconds
     * - bytes 16-20: hash of the preceding 16 bytes
     */
    fun generateDeviceId(context: Context) : String {
        val deviceIdByteBuffer = ByteBuffer.allocate(21)

        // limit counts the bytes written so far. After the first four parts it is 1 + 8 + 3 + 4 =
        // 16, which is the input to the trailing hash.
        var limit = 0
        deviceIdByteBuffer.put(getDeviceIdByte0())
        limit += 1

        var byteArray = getDeviceIdByte1to8(context)
        deviceIdByteBuffer.put(byteArray)
        limit += byteArray.size

        byteArray = getDeviceIdByte9to11()
        deviceIdByteBuffer.put(byteArray)
        limit += byteArray.size

        byteArray = getDeviceIdByte12to15()
        deviceIdByteBuffer.put(byteArray)
        limit += byteArray.size

        // array() returns the whole 21-byte backing array, whose last 5 bytes are still zero, so
        // only the first 16 bytes are copied.
        byteArray = deviceIdByteBuffer.array().copyOf(limit)
        deviceIdByteBuffer.put(getDeviceIdByte16to20(byteArray))

        val resultByteArray = deviceIdByteBuffer.array()

        // The 21 bytes become a 42-character hex string.
        return GlobalUtils.ByteUtils.byteArrayToHexString(resultByteArray)
    }

    /**
     * With "8.40.0" the major version is 8, so this gives 8 or 0x80 = 0x88.
     */
    @VisibleForTesting
    // byte0: sdk_major_version
    fun getDeviceIdByte0(): Byte  = (getSdkMajorVersionByte("8.40.0").toInt() or 0x80).toByte()

    @VisibleForTesting
    // byte12~15: sdk_current_utime
    fun getDeviceIdByte12to15(): ByteArray {
        val currentUTCTimestampByteArray = GlobalUtils.ByteUtils.longToByteArray(System.currentTimeMillis())
        val currentUTCTimestampByteArrayLength: Int = currentUTCTimestampByteArray.size
        // Only the last 4 bytes of the encoded time are kept, so the value wraps and ids generated
        // at different times differ.
        return currentUTCTimestampByteArray.copyOfRange(currentUTCTimestampByteArrayLength - 4, currentUTCTimestampByteArrayLength)
    }

    @VisibleForTesting
    // byte16~20: hash of the first 16 bytes
    fun getDeviceIdByte16to20(first16BytesArray: ByteArray): ByteArray {
        // The hash runs over the hex text of the 16 bytes, not the raw bytes, and only the first 5
        // digest bytes are kept.
        val digestString = first16BytesArray.let { GlobalUtils.ByteUtils.byteArrayToHexString(it) }.let { GlobalUtils.HashAlgorithmUtils.computeFNV1A64(it) }
        val digestInBytes = GlobalUtils.ByteUtils.hexStringToByteArray(digestString)
        val limit = 5
        return digestInBytes.copyOf(limit)
    }

    @VisibleForTesting
    // byte1~8: hash of the device id
    fun getDeviceIdByte1to8(context: Context): ByteArray {
        val hashDeviceIdInPlainText = "EXAMPLE_SALT_START" +
                GlobalUtils.DeviceInfoUtils.getDeviceId(context) +
                "EXAMPLE_SALT_END"
        // The device id is wrapped in fixed text before hashing. The 64-bit digest gives 8 bytes,
        // and all are kept.
        val digestString = GlobalUtils.HashAlgorithmUtils.computeFNV1A64(hashDeviceIdInPlainText)

        val digestInBytes = GlobalUtils.ByteUtils.hexStringToByteArray(digestString)

        val limit = 8
        return digestInBytes.copyOf(limit)
    }

    @VisibleForTesting
    // byte9~11: hash of the build fingerprint
    fun getDeviceIdByte9to11(): ByteArray {
        val fingerprint = Build.FINGERPRINT
        val platformInPlainText = "EXAMPLE_SALT_START" +
                fingerprint +
                "EXAMPLE_SALT_END"
        val digestString = GlobalUtils.HashAlgorithmUtils.computeFNV1A64(platformInPlainText)
        val digestInBytes = GlobalUtils.ByteUtils.hexStringToByteArray(digestString)
        // Only 3 of the 8 digest bytes are kept.
        val limit = 3
        return digestInBytes.copyOf(limit)
    }

    @VisibleForTesting
    /*
     Returns the lower 6 bits of the sdk major version, or 0 if it is not a number.
     */
    fun getSdkMajorVersionByte(sdkVersion: String): Byte {
        // e.g. "2.9.10" => 2
        val versionParts = sdkVersion.split(".")
        if (versionParts.isEmpty()) {
            return 0x00
        }
        val sdkMajorVersionInInt = try {
            versionParts[0].toInt()
        } catch (numberFormatException: NumberFormatException) {
            return 0x00
        }
        // For example, 70 and 0x3f = 6. The mask leaves the high bit free for getDeviceIdByte0.
        return (sdkMajorVersionInInt and 0x3f).toByte()
    }
}
