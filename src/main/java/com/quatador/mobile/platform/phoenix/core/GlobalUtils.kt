package com.quatador.mobile.platform.phoenix.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.vzm.mobile.acookieprovider.ACookieProvider
import java.net.HttpCookie
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Helpers shared by the account SDK: logging, device and application facts, cookies, bytes and
 * hashes, URIs, times, notifications and bitmaps.
 */
object GlobalUtils {

    object Log {
        @JvmStatic
        fun d(tag: String, message: String) {
            android.util.Log.d(tag, message)
        }

        @JvmStatic
        fun i(tag: String, message: String) {
            android.util.Log.i(tag, message)
        }

        @JvmStatic
        fun w(tag: String, message: String) {
            android.util.Log.w(tag, message)
        }

        @JvmStatic
        fun e(tag: String, message: String) {
            android.util.Log.e(tag, message)
        }

        @JvmStatic
        fun e(tag: String, message: String, throwable: Throwable?) {
            android.util.Log.e(tag, message, throwable)
        }
    }

    object DeviceInfoUtils {
        @JvmStatic
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        @JvmStatic
        fun getDeviceType(): String = "android"

        @JvmStatic
        fun getDeviceName(context: Context): String =
            Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL

        @JvmStatic
        fun getOsVersion(): String = Build.VERSION.RELEASE

        @JvmStatic
        fun getDeviceBrand(): String = Build.BRAND

        @JvmStatic
        fun getDeviceManufacturer(): String = Build.MANUFACTURER

        @JvmStatic
        fun getDeviceModel(): String = Build.MODEL
    }

    object ApplicationInfoUtils {
        /** Name of the string resource that holds the sign-in server's top level domain. */
        const val RESOURCE_KEY_TOP_LEVEL_DOMAIN = "oath_idp_top_level_domain"

        @JvmStatic
        fun getApplicationMetaData(context: Context): Bundle? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        /**
         * The manifest meta-data value under metaDataKey, else the string resource named
         * resourceKey, else "".
         */
        @JvmStatic
        fun getConfiguredTopLevelDomain(context: Context, metaDataKey: String, resourceKey: String): String {
            val fromMetaData = getApplicationMetaData(context)?.getString(metaDataKey)
            if (!fromMetaData.isNullOrEmpty()) {
                return fromMetaData
            }
            val resourceId = context.resources.getIdentifier(resourceKey, "string", context.packageName)
            return if (resourceId == 0) "" else context.getString(resourceId)
        }
    }

    object CookieUtils {
        /** The device's A cookies for the account (or the signed-out device when guid is null). */
        @JvmStatic
        fun getACookiesList(context: Context, guid: String?): List<HttpCookie> {
            val aCookieData = ACookieProvider.getInstance(context).getACookieForAccount(guid)
            return listOfNotNull(aCookieData.a1CookieHttpCookie, aCookieData.a3CookieHttpCookie)
        }

        /** The A cookies as a cookie header fragment, each "name=value;". */
        @JvmStatic
        fun getFormattedACookies(context: Context, guid: String?): String =
            getACookiesList(context, guid).joinToString("") { "${it.name}=${it.value};" }

        /** A "Cookie" header with the A cookies, or no header when there are none. */
        @JvmStatic
        fun createRequestCookieHeader(context: Context, guid: String?): Map<String, String> {
            val cookies = getFormattedACookies(context, guid)
            return if (cookies.isEmpty()) HashMap() else hashMapOf("Cookie" to cookies)
        }
    }

    object BuildConfigWrapper {
        @JvmStatic
        fun isOnDebugMode(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        /** Dogfood builds carry the ".dogfood" package suffix. */
        @JvmStatic
        fun isOnDogfoodMode(context: Context): Boolean = context.packageName.endsWith(".dogfood")
    }

    object ByteUtils {
        @JvmStatic
        fun hexStringToByteArray(hex: String): ByteArray =
            ByteArray(hex.length / 2) { ((Character.digit(hex[it * 2], 16) shl 4) + Character.digit(hex[it * 2 + 1], 16)).toByte() }

        @JvmStatic
        fun byteArrayToHexString(bytes: ByteArray): String =
            bytes.joinToString("") { String.format("%02x", it.toInt() and 0xff) }

        @JvmStatic
        fun longToByteArray(value: Long): ByteArray = ByteBuffer.allocate(java.lang.Long.BYTES).putLong(value).array()
    }

    object HashAlgorithmUtils {
        private const val FNV_64_OFFSET_BASIS = -0x340d631b7bdddcdbL
        private const val FNV_64_PRIME = 0x100000001b3L

        /** The 64-bit FNV-1a hash of the UTF-8 bytes, as 16 hex digits. */
        @JvmStatic
        fun computeFNV1A64(input: String): String {
            var hash = FNV_64_OFFSET_BASIS
            for (byte in input.toByteArray(Charsets.UTF_8)) {
                hash = (hash xor (byte.toLong() and 0xff)) * FNV_64_PRIME
            }
            return String.format("%016x", hash)
        }
    }

    object DependencyUtils {
        @JvmStatic
        fun isDependencyAvailable(className: String): Boolean = try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

        /** The account key (YAK) module is present when its activity is on the class path. */
        @JvmStatic
        fun isYAKModuleAvailable(): Boolean =
            isDependencyAvailable("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity")
    }

    object UriBuilderUtils {
        /** The uri with the query parameter key set to value, replacing any earlier value. */
        @JvmStatic
        fun replaceUriParameter(uri: Uri, key: String, value: String?): Uri.Builder {
            val builder = uri.buildUpon().clearQuery()
            for (name in uri.queryParameterNames) {
                if (name != key) {
                    for (oldValue in uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, oldValue)
                    }
                }
            }
            return builder.appendQueryParameter(key, value)
        }

        /**
         * Ends the request headers with the experiment bucket header. This program enrols in no
         * sign-in experiment, so the headers go out as they are.
         */
        @JvmStatic
        fun appendBucketHeader(context: Context, builder: Headers.Builder): Headers = builder.build()
    }

    object TimeAndDateUtils {
        private val DATE_FORMATS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX")

        @JvmStatic
        fun isTimeExpired(epochMillis: Long): Boolean = epochMillis <= System.currentTimeMillis()

        /** Milliseconds until epochMillis, or defaultMillis when that time has passed. */
        @JvmStatic
        fun getTimeToLive(epochMillis: Long, defaultMillis: Long): Long {
            val timeToLive = epochMillis - System.currentTimeMillis()
            return if (timeToLive > 0) timeToLive else defaultMillis
        }

        /** An ISO 8601 date in milliseconds since the epoch, or 0 when it cannot be read. */
        @JvmStatic
        fun convertDateStringToEpochTime(date: String): Long {
            for (pattern in DATE_FORMATS) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    return format.parse(date)?.time ?: 0L
                } catch (e: ParseException) {
                    // try the next pattern
                } catch (e: IllegalArgumentException) {
                    // try the next pattern
                }
            }
            return 0L
        }
    }

    object NotificationUtils {
        @JvmStatic
        fun getIdentityNotificationId(guid: String): Int = guid.hashCode()

        @JvmStatic
        fun createNotificationBuilder(
            context: Context,
            intent: Intent,
            guid: String,
            username: String?,
            message: String?
        ): NotificationCompat.Builder {
            val contentIntent = PendingIntent.getActivity(
                context, getIdentityNotificationId(guid), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            return NotificationCompat.Builder(context, GlobalConstants.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(username)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
        }

        @JvmStatic
        fun clearNotification(context: Context, guid: String) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(getIdentityNotificationId(guid))
        }

        /** Whether the SDK's notification channel has been created on this device. */
        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.O)
        fun hasNotificationChannel(context: Context): Boolean =
            NotificationManagerCompat.from(context).getNotificationChannel(GlobalConstants.NOTIFICATION_CHANNEL_ID) != null

        /** The importance the user left on the SDK's notification channel, or none when it is absent. */
        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.O)
        fun getNotificationChannelImportance(context: Context): Int =
            NotificationManagerCompat.from(context).getNotificationChannel(GlobalConstants.NOTIFICATION_CHANNEL_ID)?.importance
                ?: NotificationManager.IMPORTANCE_NONE

        /**
         * Posts the notification under the id, with the account's image as its large icon when the
         * image loads from its address; without it otherwise.
         */
        @JvmStatic
        fun showNotification(context: Context, notificationId: Int, imageUri: String?, builder: NotificationCompat.Builder) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val request = try {
                if (imageUri.isNullOrEmpty()) null else Request.Builder().url(imageUri).build()
            } catch (e: IllegalArgumentException) {
                null
            }
            if (request == null) {
                notificationManager.notify(notificationId, builder.build())
                return
            }
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    notificationManager.notify(notificationId, builder.build())
                }

                override fun onResponse(call: Call, response: Response) {
                    val bitmap = response.use { if (it.isSuccessful) it.body?.byteStream()?.let(BitmapFactory::decodeStream) else null }
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap)
                    }
                    notificationManager.notify(notificationId, builder.build())
                }
            })
        }
    }

    object BitmapUtils {
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable.bitmap
            }
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun getBitmap(context: Context, uri: Uri): Bitmap? = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)

        /** The bitmap as a circular avatar drawable. */
        @JvmStatic
        fun createRoundedAvatar(context: Context, bitmap: Bitmap): RoundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply { isCircular = true }

        /** The centred square of the bitmap, scaled to size by size. */
        @JvmStatic
        fun cropImage(bitmap: Bitmap, size: Int): Bitmap {
            val side = minOf(bitmap.width, bitmap.height)
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            return Bitmap.createScaledBitmap(square, size, size, true)
        }
    }

    @JvmStatic
    fun getQueryParamsFromUri(uri: Uri): MutableMap<String, String> {
        val params = HashMap<String, String>()
        for (name in uri.queryParameterNames) {
            uri.getQueryParameter(name)?.let { params[name] = it }
        }
        return params
    }

    /** Apps whose package is in the app's own namespace share accounts with the other apps of that namespace. */
    @JvmStatic
    fun isInYahooNamespace(context: Context): Boolean = context.packageName.startsWith("com.yahoo.")

    @JvmStatic
    fun base64EncodeString(input: String): String =
        Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE)
}
