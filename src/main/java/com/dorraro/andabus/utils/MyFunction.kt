/*
 * Top-level helpers for an Android app. They convert strings and bytes to ASCII, packed BCD and
 * hex text for binary payloads, throttle clicks, and wrap toasts and chunked logging. They also
 * launch activities, set view visibility and background colour, and read or write JSON with Gson
 * using reified type tokens. Most functions stand alone, with a few chains: the padding helpers
 * call toASCII or toBCD, ByteArray.toHexString masks bytes and hands off to IntArray.toHexString,
 * logD and logE pass through splitMsg, and the two-argument clickView uses a 666 ms delay.
 */
package com.dorraro.andabus.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorraro.andabus.base.BaseViewModel
import com.dorraro.andabus.bean.BaseBean
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only trailing zero bytes are removed; leading and interior zeros stay. For [0x31, 0x00, 0x32,
 * 0x00, 0x00] the index stops at 2, giving [0x31, 0x00, 0x32], and an all-zero or empty array
 * gives an empty array.
 */
fun ByteArray.removeZeros(): ByteArray {
    var index = size - 1
    while (index >= 0 && this[index] == 0.toByte()) {
        index--
    }
    if (index < 0) {
        return byteArrayOf()
    }
    return copyOfRange(0, index + 1)
}

fun String.toASCII() = toByteArray(Charsets.US_ASCII)

/**
 * Input that is too long keeps its rightmost size bytes; shorter input is left-padded with b. With
 * size 3, "12345" becomes "345" and "7" becomes "007".
 */
fun String.toASCIIPaddingLeft(size: Int, b: Byte = '0'.toByte()): ByteArray {
    val x = toASCII()
    if (x.size > size) {
        return x.copyOfRange(x.size - size, x.size)
    }

    val padding = size - x.size
    if (padding > 0) {
        return ByteArray(padding) { b } + x
    }
    return x
}

/**
 * Unlike the left-padding variant, over-long input is returned untruncated, so the result can be
 * longer than size.
 */
fun String.toASCIIPaddingRight(size: Int, b: Byte = ' '.toByte()): ByteArray {
    val x = toASCII()
    val padding = size - x.size
    if (padding > 0) {
        return x + ByteArray(padding) { b }
    }
    return x
}

/**
 * Packs two digits per byte and prefixes '0' when the length is odd, so "123" becomes "0123" and
 * then [0x01, 0x23]. Pairs are parsed in base 16, so A-F are accepted and any other character
 * throws NumberFormatException.
 */
fun String.toBCD(): ByteArray {
    var str = this
    val yu = str.length % 2
    if (yu > 0) {
        str = String.format("0%s", str)
    }
    val length = str.length / 2
    val bcdBytes = ByteArray(length)
    for (i in 0 until str.length step 2) {
        val substring = str.substring(i, i + 2)
        val iValue = substring.toInt(16)
        bcdBytes[i / 2] = iValue.toByte()
    }
    return bcdBytes
}

/**
 * Pads on the left with zero bytes; a BCD result longer than size is not truncated.
 */
fun String.toBCDPaddingLeft(size: Int): ByteArray {
    val x = toBCD()
    val padding = size - x.size
    if (padding > 0) {
        return ByteArray(padding) + x
    }
    return x
}

/**
 * Expects an even-length string: each pair of hex digits becomes one byte, so "0AFF" gives [0x0A,
 * 0xFF].
 */
fun hexStringToByteArray(s: String): ByteArray {
    val len = s.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] =
            ((Character.digit(s[i], 16) shl 4) or Character.digit(s[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

fun Byte.toHexString(): String {
    // Negative bytes are shifted into 0..255 so the output is not sign-extended: -1 becomes 255
    // and prints as "FF".
    val hex = Integer.toHexString((if (this >= 0) this else 256 + this).toInt())
        .uppercase()
    return if (hex.length == 1) "0$hex" else hex
}

/**
 * Masking with 0xff turns signed bytes into 0..255 before formatting, so [-1, 10] prints "FF 0A".
 */
fun ByteArray.toHexString(separator: CharSequence = " ") =
    map { it.toInt().and(0xff) }.toIntArray().toHexString(separator)

/**
 * Values are not masked here, so a negative int prints as eight hex digits and values above 0xFF
 * print more than two.
 */
fun IntArray.toHexString(separator: CharSequence = " "): String {
    val l = ArrayList<String>()
    forEach {
        val hex = Integer.toHexString(it).uppercase()
        if (hex.length == 1) {
            l.add("0$hex")
        } else {
            l.add(hex)
        }
    }
    return l.joinToString(separator)
}

/**
 * toByte keeps only the low eight bits, so 255 becomes -1 and 256 becomes 0.
 */
fun List<Int>.toByteArray() = map { it.toByte() }.toByteArray()

/**
 * Without JvmName this and List<Int>.toByteArray would both compile to a static toByteArray(List)
 * and clash.
 */
@JvmName("listToByteArray")
fun toByteArray(list: List<Int>) = list.toByteArray()


/**
 * defaultValue is evaluated only when filter() returns true; otherwise the receiver is returned
 * unchanged.
 */
inline fun <T> T.ifFilter(filter: () -> Boolean, defaultValue: () -> T): T {
    return if (filter()) defaultValue() else this
}

/**
 * The ViewModel is fetched from the host activity's store on first access, so fragments of that
 * activity share one instance. Accessing it before the fragment is attached makes requireActivity
 * throw.
 */
inline fun <reified VM : BaseViewModel> Fragment.useActivityViewModel(): Lazy<VM> {
    return lazy { ViewModelProvider(requireActivity()).get(VM::class.java) }
}

/**
 * The view is made unclickable while click runs and for delayMills afterwards, which drops
 * repeated taps. Running on Dispatchers.Main keeps click on the UI thread.
 */
fun clickView(v: View, delayMills: Long = 666, click: (View) -> Unit) {
    v.setOnClickListener { view ->
        CoroutineScope(Dispatchers.Main).launch {
            view.isClickable = false
            click(view)
            delay(delayMills)
            view.isClickable = true
        }

    }
}

fun String?.isNotNullEmpty(): Boolean {
    return !this.isNullOrEmpty()
}

fun <T> Collection<T>?.isNotNullEmpty(): Boolean {
    return !this.isNullOrEmpty()
}

fun toast(message: CharSequence) {
    TOAST.showShort(message.toString())
}

fun toast(message: String) {
    TOAST.showShort(message)
}

fun toastLong(message: String) {
    TOAST.showLong(message)
}

// Logs the leading 3072-character chunks at debug level and returns the remainder.
fun splitMsg(msg: String?): String {
    // A null message is logged as the text "null". A 7000-character message logs two
    // 3072-character chunks here and returns the last 856 characters.
    var str = msg ?: "null"
    while (str.length > 3072) {
        Log.d("DEBUG", str.substring(0, 3072))
        str = str.substring(3072, str.length)
    }
    return str
}

fun logD(msg: String?) {
    Log.d("DEBUG", splitMsg(msg))
}

/**
 * The earlier chunks are logged at debug level by splitMsg; only the final remainder goes out at
 * error level.
 */
fun logE(msg: String?) {
    Log.e("DEBUG", splitMsg(msg))
}

fun log(msg: String?) {
    log("INFO", msg ?: "null")
}

fun log(tag: String, msg: String) {
    Log.i(tag, msg)
}

fun View.startActivity(intent: Intent) {
    context.startActivity(intent)
}

fun View.startActivity(c: Class<*>) {
    context.startActivity(Intent(context, c))
}

fun Activity.startActivity(c: Class<*>) {
    startActivity(Intent(this, c))
}

fun Fragment.startActivity(c: Class<*>) {
    startActivity(Intent(requireContext(), c))
}

inline fun <reified T> Activity.startActivity() {
    startActivity(Intent(this, T::class.java))
}

inline fun <reified T> Activity.startActivity(block: Intent.() -> Unit) {
    startActivity(Intent(this, T::class.java).apply { block() })
}

inline fun <reified T> Fragment.startActivity() {
    startActivity(Intent(requireContext(), T::class.java))
}

inline fun <reified T> Fragment.startActivity(block: Intent.() -> Unit) {
    startActivity(Intent(requireContext(), T::class.java).apply { block() })
}

/**
 * Extras from bundle are copied only when it is non-null.
 */
inline fun <reified T> View.startActivity(bundle: Bundle? = null) {
    val intent = Intent(context, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    context.startActivity(intent)
}

fun View.setSelectedBackgroundColor(selected: Boolean, selectedColorId: Int, defaultColorId: Int) {
    setBackgroundColor(if (selected) ContextCompat.getColor(context, selectedColorId) else ContextCompat.getColor(context, defaultColorId))
}

fun View.setSelectedBackgroundColor(selected: Boolean, selectedColorStr: String, defaultColorStr: String) {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    setBackgroundColor(if (selected) Color.parseColor(selectedColorStr) else Color.parseColor(defaultColorStr))
}

fun View.setVisibility(show: Boolean) {
    // GONE removes the view from layout, whereas setInvisibility uses INVISIBLE, which keeps its
    // space.
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.setInvisibility(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

inline fun <reified T> String.getBean(): T? {
    // The anonymous TypeToken subclass keeps the full generic type, so a type such as List<Foo>
    // deserializes with its element type.
    return Gson().fromJson(this, object : TypeToken<T>() {}.type)
}

inline fun <reified T> getType(): Type {
    return object : TypeToken<T>() {}.type
}

fun BaseBean<*>.toJson(): String {
    return Gson().toJson(this)
}

fun clickView(v: View, click: (View) -> Unit) {
    clickView(v, 666, click)
}

/**
 * Works like a ternary: (count > 0).get("some", "none") returns "some" when true and "none" when
 * false.
 */
fun <T> Boolean.get(first: T, second: T): T {
    return when (this) {
        true -> first
        false -> second
    }
}
