// Stand-in for the maker's absent library planeswalker (resourceresolver), written from its
// callers: strings, colours, drawables, arrays, dimensions and dp/sp sizes resolved from the real
// resources of the application context that ContextRegistry holds.
package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlin.math.roundToInt

private val context: Context
    get() = ContextRegistry.getApplicationContext()

private val resources: Resources
    get() = context.resources

private fun resolveString(resId: Int, formatArgs: Array<out Any?>): String =
    if (formatArgs.isEmpty()) resources.getString(resId) else resources.getString(resId, *formatArgs)

fun string(@StringRes resId: Int, vararg formatArgs: Any?): String = resolveString(resId, formatArgs)

fun string(@StringRes id: Int): String = resources.getString(id)

@JvmName("stringOf")
fun @receiver:StringRes Int.string(vararg formatArgs: Any?): String = resolveString(this, formatArgs)

fun stringArray(@ArrayRes resId: Int): Array<String> = resources.getStringArray(resId)

fun intArray(@ArrayRes resId: Int): IntArray = resources.getIntArray(resId)

fun color(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

@JvmName("colorOf")
fun @receiver:ColorRes Int.color(): Int = color(this)

fun drawable(@DrawableRes resId: Int): Drawable =
    AppCompatResources.getDrawable(context, resId) ?: throw Resources.NotFoundException("Drawable $resId")

@JvmName("drawableOf")
fun @receiver:DrawableRes Int.drawable(): Drawable = drawable(this)

fun pixelSize(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

@JvmName("pixelSizeOf")
fun @receiver:DimenRes Int.pixelSize(): Int = pixelSize(this)

fun pixelOffset(@DimenRes resId: Int): Int = resources.getDimensionPixelOffset(resId)

fun showToast(text: CharSequence) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

private fun applyDimension(unit: Int, value: Number): Float =
    TypedValue.applyDimension(unit, value.toFloat(), resources.displayMetrics)

fun getDp(value: Number): Float = applyDimension(TypedValue.COMPLEX_UNIT_DIP, value)

@JvmName("getDpOf")
fun Number.getDp(): Float = applyDimension(TypedValue.COMPLEX_UNIT_DIP, this)

@get:JvmName("dpOf")
val Number.dp: Float
    get() = applyDimension(TypedValue.COMPLEX_UNIT_DIP, this)

fun getDpInt(value: Number): Int = applyDimension(TypedValue.COMPLEX_UNIT_DIP, value).roundToInt()

@JvmName("getDpIntOf")
fun Number.getDpInt(): Int = getDpInt(this)

@get:JvmName("dpIntOf")
val Number.dpInt: Int
    get() = getDpInt(this)

fun getSpInt(value: Number): Int = applyDimension(TypedValue.COMPLEX_UNIT_SP, value).roundToInt()

@JvmName("getSpIntOf")
fun Number.getSpInt(): Int = getSpInt(this)

@get:JvmName("spIntOf")
val Number.spInt: Int
    get() = getSpInt(this)
