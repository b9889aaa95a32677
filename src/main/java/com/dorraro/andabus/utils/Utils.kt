/*
 * Provides stateless helpers used across the app: JSON decoding with Gson type tokens, clipboard,
 * dialer and URI intents, bitmap compression to a byte budget, timestamp formatting, DES and
 * triple-DES block encryption, a card-derived key routine, an XOR-fold MAC, ISO 8583 response
 * checking, hex conversion, list filter and map, and AskDialog launchers. The crypto helpers chain
 * together. getPwd builds a key and a data block and hands both to the LongArray encryptDES
 * overload. getMac folds its padded input with xorByteArrays and then passes the result to
 * encrypt3DES.
 */
package com.dorraro.andabus.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorraro.andabus.dialog.AskDialog
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.DESedeKeySpec

object Utils {

    /**
     * Reified T lets the anonymous TypeToken subclass capture the full generic type, so a call
     * such as getBean<List<Foo>>(json) keeps the element type instead of erasing it to a raw List;
     * Gson parse errors propagate to the caller.
     */
    @JvmStatic
    inline fun <reified T> getBean(json: String): T {
        val gson = Gson()
        val typeOfT = object : TypeToken<T>() {}.type
        return gson.fromJson(json, typeOfT)
    }

    /**
     * Returns the same captured generic Type that getBean uses, for callers that pass it to Gson
     * themselves.
     */
    inline fun <reified T> getType() = object : TypeToken<T>() {}.type

    /**
     * Does nothing for null text; otherwise places it on the system clipboard as plain text under
     * a fixed label and shows a confirmation toast.
     */
    fun copyText(context: Context, string: String?) {
        if (string != null) {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("phone", string)
            cmb.setPrimaryClip(clip)
            toast("已复制到剪切板")
        }
    }

    /**
     * Opens the dialer with the number prefilled rather than placing the call; NEW_TASK lets this
     * start from a non-Activity context.
     */
    fun callPhone(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("" + phone))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Tries lossless PNG first; while the output exceeds size bytes (32 KiB by default) it
     * re-encodes as JPEG at quality 100, 90, and so on, breaking before quality 10, so 20 is the
     * lowest quality tried and the result can still exceed size. Example: a 50 000-byte PNG, then
     * 40 000 bytes at quality 100 and 30 000 at 90, returns the 30 000-byte JPEG.
     */
    fun bitmap2Bytes(bitmap: Bitmap, size: Int = 1024 * 32): ByteArray {
        val baos = ByteArrayOutputStream()
        var i = 100
        bitmap.compress(Bitmap.CompressFormat.PNG, i, baos)
        while (baos.toByteArray().size > size) {
            if (i == 10) break
            // reset discards the previous attempt so the stream holds only one encoding.
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos)
            i -= 10
        }
        return baos.toByteArray()
    }

    /**
     * startActivity throws when no app handles the URI; the caller below catches that to report
     * failure.
     */
    private fun openUri(context: Context, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        context.startActivity(intent)
    }

    /**
     * URL-encodes url so its own query characters survive inside the deep link's url parameter,
     * then launches it with a fixed app id; returns true once the launch call returns and false if
     * encoding or launching threw.
     */
    @JvmStatic
    fun openAlipayPayPage(context: Context, url: String): Boolean {
        try {
            val appId = "20000067"
            val noEncryptQr =
                "alipayqr://platformapi/startapp?appId=${appId}&url=${URLEncoder.encode(url, "UTF-8")}"
            openUri(context, noEncryptQr)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Treats string as an epoch timestamp; inputs shorter than 13 characters get zeros appended
     * and are cut to 13, so a 10-digit seconds value such as 1700000000 becomes milliseconds
     * 1700000000000. Non-numeric input makes toLong throw and the original string is returned.
     */
    @JvmStatic
    @JvmOverloads
    fun getTimeText(string: String, type: String = "yyyy-MM-dd HH:mm"): String {
        var string = string
        // value starts as the raw input so it is the fallback when parsing or formatting fails.
        var value = string
        if (string.length < 13) {
            string = (string + "000").take(13)
        }
        val formatter = SimpleDateFormat(type, Locale.CHINA)
        try {
            value = formatter.format(
                Date(string.toLong())
            )
        } catch (ignore: Exception) {
        }
        return value
    }

    /**
     * 取每个长整数的低8位，转换成十六进制字符串
     */
    @JvmStatic
    fun toHexString(
        byteArray: LongArray,
        separator: CharSequence = " "
    ): String {
        // Masks each value to its low byte before formatting, so 0x1FF and 0xFF give the same
        // text.
        return byteArray.map { it.toInt() and 0xFF }.toIntArray().toHexString(separator)
    }

    /**
     * Each Long is cut to its low byte to form the key and the data. DESKeySpec uses the first 8
     * key bytes and throws on fewer; with NoPadding the data length must be a multiple of 8 or
     * doFinal throws IllegalBlockSizeException.
     */
    @JvmStatic
    fun encryptDES(inputData: LongArray, keyData: LongArray): ByteArray {
        // 转换密钥
        val keySpec = DESKeySpec(keyData.map { (it and 0xFF).toByte() }.toByteArray())
        val skf = SecretKeyFactory.getInstance("DES")
        val key = skf.generateSecret(keySpec)
        // 加密
        val cipher = Cipher.getInstance("DES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(inputData.map { (it and 0xFF).toByte() }.toByteArray())
    }

    /**
     * Same single-DES ECB encryption for byte inputs; ECB encrypts every 8-byte block
     * independently with the same key.
     */
    fun encryptDES(inputData: ByteArray, keyData: ByteArray): ByteArray {
        // 转换密钥
        val keySpec = DESKeySpec(keyData)
        val skf = SecretKeyFactory.getInstance("DES")
        val key = skf.generateSecret(keySpec)
        // 加密
        val cipher = Cipher.getInstance("DES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(inputData)
    }

    // 加密函数
    fun encrypt3DES(data: ByteArray, keyBytes: ByteArray): ByteArray {
        // 创建密钥
        val keySpec = DESedeKeySpec(keyBytes)
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; data must be a multiple
        // of 8 bytes because no padding is added.
        val keyFactory = SecretKeyFactory.getInstance("DESede")
        val key: SecretKey = keyFactory.generateSecret(keySpec)

        // 初始化加密器
        val cipher = Cipher.getInstance("DESede/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)

        // 进行加密并返回
        return cipher.doFinal(data)
    }


    // 解密函数
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Inverse of encrypt3DES with the same key and mode; output length equals input length since
     * no padding is stripped.
     */
    fun decrypt3DES(data: ByteArray, keyBytes: ByteArray): ByteArray {
        // 创建密钥
        val keySpec = DESedeKeySpec(keyBytes)
        val keyFactory = SecretKeyFactory.getInstance("DESede")
        val key: SecretKey = keyFactory.generateSecret(keySpec)

        // 初始化解密器
        val cipher = Cipher.getInstance("DESede/ECB/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key)

        // 进行解密并返回
        return cipher.doFinal(data)
    }

    /**
     * Derives an 8-byte result from the first four bytes of cardData, which must hold at least
     * four bytes. They are packed into t1 in order and into t2 reversed, then mixed with shifts,
     * XORs and ORs and split into eight bytes. A permuted, shifted copy of those bytes becomes the
     * DES key, and that key encrypts the unpermuted bytes.
     */
    fun getPwd(cardData: ByteArray): ByteArray {

        // 分组算法
        var t1 = 0L
        var t2 = 0L
        val key = LongArray(8)
        val key1 = LongArray(8)
        for (i in 0..3) {
            // get8bit stops sign extension, so byte -1 adds 0xFF rather than all ones. Example:
            // bytes 01 02 03 04 give t1 = 0x01020304 and t2 = 0x04030201.
            t1 = (t1 shl 8) or get8bit(cardData[i].toLong())
            t2 = (t2 shl 8) or get8bit(cardData[3 - i].toLong())
        }
        // Kotlin infix functions share one precedence and group left to right, so this reads ((t1
        // xor (t2 shr 5)) or (t1 shr 3)) or 5; adding parentheses would change the result.
        t1 = t1 xor (t2 shr 5) or (t1 shr 3) or 5
        // t1 shl 2 can set bits above bit 31, so t2 and key[4] may exceed a byte; get8bit and the
        // low-byte masking in encryptDES later drop those bits.
        t2 = (t2 shr 4) or (t1 shl 2) xor 0x4A9A2481L or 0xF1
        t1 = t1 xor 0xC6CFFBC1L shr 3

        // 密钥计算
        key[0] = t1 shr 24
        key[1] = (t1 and 0x00FF0000L) shr 16
        key[2] = (t1 and 0x0000FF00L) shr 8
        key[3] = t1 and 0x000000FFL
        key[4] = t2 shr 24
        key[5] = (t2 and 0x00FF0000L) shr 16
        key[6] = (t2 and 0x0000FF00L) shr 8
        key[7] = t2 and 0x000000FFL
        // Bytes are swapped in pairs and shifted; shl can push a value past 0xFF, and only its low
        // byte survives conversion in encryptDES.
        key1[1] = get8bit(key[0]) shr 2
        key1[0] = get8bit(key[1]) shl 2
        key1[3] = get8bit(key[2]) shr 2
        key1[2] = get8bit(key[3]) shl 1
        key1[5] = get8bit(key[6]) shl 1
        key1[4] = get8bit(key[7]) or 0x03
        key1[7] = get8bit(key[4]) shr 1
        key1[6] = get8bit(key[5]) or 0x08
        // 加密
        return encryptDES(key, key1)
    }

    /**
     * BigInteger parses the joined text as radix 16, treating the bytes as an unsigned big-endian
     * number, and toLong keeps only its low 64 bits.
     */
    fun hexToNumber(byteArray: ByteArray): Long {
        val bigInt = BigInteger(byteArray.toHexString(""), 16)
        println("BigInteger=$bigInt")
        return bigInt.toLong()
    }

    /**
     * Divides the integer by 100.0, treating it as a count of hundredths.
     */
    fun formatMoney(byteArray: ByteArray): String {
        return String.format("", hexToNumber(byteArray) / 100.0)
    }

    // MAC计算逻辑
    fun getMac(mab: ByteArray): ByteArray {
        var mab = mab
        // 计算补0后的长度
        val len: Int = mab.size
        // Padding always adds at least one byte: a multiple of 8 gains a whole zero block.
        // Example: 13 bytes (r = 5) pad to 16, while 16 bytes pad to 24.
        val r: Int = len % 8
        val nblen = if (r == 0) {
            8 + len
        } else {
            (8 - r) + len
        }

        // 创建一个新的字节数组，长度为补0后的长度
        val _mab = ByteArray(nblen)

        // 将原始数组复制到新数组中
        System.arraycopy(mab, 0, _mab, 0, len)

        // 将新数组中多余的位置填充为0
        for (i in len until nblen) {
            _mab[i] = 0
        }
        mab = _mab
        var key: ByteArray
        var Key_Temp: ByteArray
        var temp = ByteArray(8)

        // MAC计算
        for (i in 0 until _mab.size / 8) {
            // Each 8-byte block is XORed into temp, so temp ends as the XOR of all blocks; the
            // first block is copied in directly. Example: blocks starting 01 and 03 leave temp
            // starting 02.
            Key_Temp = mab.copyOfRange(i * 8, i * 8 + 8)
            if (i == 0) {
                temp = Key_Temp.copyOf()
            } else {
                temp = xorByteArrays(temp, Key_Temp)
            }
        }
        // 3des
        key = "".toByteArray(Charsets.UTF_8)
        key = encrypt3DES(temp, key)
        return key
    }

    // 两个等长字节数组逐字节异或
    private fun xorByteArrays(array1: ByteArray, array2: ByteArray): ByteArray {
        // The MAC fold always passes two 8-byte blocks, so the check only guards other callers.
        if (array1.size != array2.size) {
            throw IllegalArgumentException("Byte arrays must be of the same length")
        }
        val result = ByteArray(array1.size)
        for (i in array1.indices) {
            result[i] = xorBytes(array1[i], array2[i])
        }
        return result
    }

    private fun xorBytes(byte1: Byte, byte2: Byte): Byte {
        // Both bytes are widened to 0..255 before the XOR, and toByte keeps the low eight bits.
        return ((byte1.toInt() and 0xFF) xor (byte2.toInt() and 0xFF)).toByte()
    }

    fun addLenData(byteArray: ByteArray): ByteArray {
        val rspLen = byteArray.size
        return byteArrayOf(
        ) + byteArray
    }

    // 调试用：截取到最后一个换行符为止的ASCII数据并打印
    @JvmStatic
    fun main(args: Array<String>) {
        val bytes = byteArrayOf(-1, -1, -1, -1)
        BigInteger(bytes.toHexString(""), 16)
        val list = arrayListOf(
            74, 99, 65, 53, 107, 38, 116, 97, 98, 108, 101, 61, 48, 55, 13, 10,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        )
        // end is the index of the last byte 10 and copyOfRange excludes it, so text keeps
        // everything before it, including the 13 that trimEnd removes when printing.
        val end = list.indexOfLast { it == 10 }
        val text = String(list.toByteArray().copyOfRange(0, end), Charsets.US_ASCII)
        print("start-")
        print(text.trimEnd())
        print("-end")
        println("")
        println("and = 1")
    }

    /**
     * 标签过滤
     *
     * @param list      数据
     * @param predicate 过滤条件
     * @param <T>       数据所属类型
     * @return 过滤后的数据
     */
    @JvmStatic
    fun <T> filter(
        list: List<T>,
        predicate: (T) -> Boolean
    ): MutableList<T> =
        ArrayList<T>().also { newList ->
            for (t in list) {
                // Builds a new list in input order and leaves the source untouched; empty input
                // yields an empty mutable list.
                if (predicate(t)) {
                    newList.add(t)
                }
            }
        }

    /**
     * 数据映射
     *
     * @param list      数据
     * @param transform 映射
     */
    @JvmStatic
    fun <T, R> map(
        list: List<T>,
        transform: (T) -> R
    ): MutableList<R> =
        ArrayList<R>(list.size).apply {
            // Capacity is preset to list.size because exactly one result is added per element, in
            // the same order.
            for (t in list) {
                add(transform(t))
            }
        }

    /**
     * Reads fixed offsets: bytes 15 to 22 as the primary bitmap and bytes 38 and 39 as the ASCII
     * response code, so a response shorter than 40 bytes makes copyOfRange throw. Returns true
     * only when bitmap field 39 is set and the code is "00".
     */
    fun isISO8583Success(responseBytes: ByteArray): Boolean {
        val bitmapBytes = responseBytes.copyOfRange(15, 15 + 8)
        val success = responseBytes.copyOfRange(38, 38 + 2)
        val fields = parseISO8583Bitmap(bitmapBytes)

        // 检查根据位图测应答码是否存在
        if (fields.contains(39)) {
            val responseCode = String(success, Charsets.US_ASCII)
            println("" + responseCode)
            return responseCode == "00" // 应答码00表示成功
        }
        return false
    }

    // 数据位
    private fun parseISO8583Bitmap(bitmapBytes: ByteArray): List<Int> {
        val fields = mutableListOf<Int>()
        for (i in 0..63) {
            // Field 1 is the most significant bit of the first byte, as ISO 8583 numbers them.
            // Example: first byte 0x20 matches only i = 2, reported as field 3. Only the 64
            // primary-bitmap fields are examined.
            val isBitSet = (bitmapBytes[i / 8].toInt() and (1 shl (7 - (i % 8)))) != 0
            if (isBitSet) {
                fields.add(i + 1)
            }
        }
        println(fields.toString())
        return fields
    }

    /**
     * Spaces are removed first, so "0A 1B" and "0A1B" give the same two bytes; an odd trailing
     * digit is ignored because length rounds down, non-hex characters make toInt(16) throw, and
     * values above 127 wrap negative, so "FF" becomes -1.
     */
    fun hexStringToByteArray(hexString: String): ByteArray {
        val hex = hexString.replace(" ", "") // 去除空格
        val length = hex.length / 2
        val byteArray = ByteArray(length)

        for (i in 0 until length) {
            val index = i * 2
            val byteValue = hex.substring(index, index + 2).toInt(16)
            byteArray[i] = byteValue.toByte()
        }

        return byteArray
    }

    // 取低8位
    fun get8bit(data: Long): Long {
        // Stops sign extension when a byte is widened to Long: byte -1 becomes 255.
        return data and 0xFFL
    }

    /***
     * 显示选择弹窗
     * @param content               弹窗文案
     * @param fragmentManager
     * @param onRightClickListener  点击确定回调
     * @param dismissListener       弹窗关闭回调
     */
    fun showAskDialog(
        content: CharSequence,
        fragmentManager: FragmentManager,
        onRightClickListener: View.OnClickListener,
        dismissListener: AskDialog.DismissListener
    ) {
        // Sets content and both callbacks; button texts are not set here.
        AskDialog.Builder()
            .setContent(content)
            .setOnRightClickListener(onRightClickListener)
            .setDismissListener(dismissListener)
            .show(fragmentManager)
    }

    fun showAskDialog(
        content: CharSequence,
        fragmentManager: FragmentManager,
        onRightClickListener: View.OnClickListener
    ) {
        // Same as above without a dismiss callback.
        AskDialog.Builder()
            .setContent(content)
            .setOnRightClickListener(onRightClickListener)
            .show(fragmentManager)
    }

    /***
     * 显示选择弹窗
     * @param content                   弹窗文案
     * @param left                      左侧强调按钮文案
     * @param right                     右侧确定按钮文案
     * @param fragmentManager
     * @param onRightClickListener      点击确定回调
     */
    fun showAskDialog(
        content: CharSequence,
        left: String,
        right: String,
        fragmentManager: FragmentManager,
        onRightClickListener: View.OnClickListener
    ) {
        // Sets both button texts but only the right-button callback.
        AskDialog.Builder()
            .setContent(content)
            .setLeftText(left)
            .setRightText(right)
            .setOnRightClickListener(onRightClickListener)
            .show(fragmentManager)
    }

    fun showAskDialog(
        content: CharSequence,
        left: String,
        right: String,
        isRTL: Boolean,
        fragmentManager: FragmentManager,
        onLeftClickListener: View.OnClickListener?,
        onRightClickListener: View.OnClickListener?,
    ) {
        // Both listeners are nullable and passed straight through, and isRTL goes to setRTL.
        AskDialog.Builder()
            .setContent(content)
            .setLeftText(left)
            .setRightText(right)
            .setRTL(isRTL)
            .setOnLeftClickListener(onLeftClickListener)
            .setOnRightClickListener(onRightClickListener)
            .show(fragmentManager)
    }
}
