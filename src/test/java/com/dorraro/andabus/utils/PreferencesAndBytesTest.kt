/*
 * Tests the storage and byte helpers: UserModel and the preference delegates, which write to
 * separate user and system preference files; SpUtils; the DES and 3DES helpers; an ISO 8583 reply
 * check; hex, BCD and ASCII conversions; and COS status-word checks. The teardown clears the user
 * model and the system file, so values written by one test never reach the next.
 */
package com.dorraro.andabus.utils

import com.dorraro.andabus.base.UserModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Spaces are allowed in the input, as "FF FF FF FF" below shows.
 */
private fun hex(s: String) = Utils.hexStringToByteArray(s)

@RunWith(RobolectricTestRunner::class)
class PreferencesAndBytesTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun clean() {
        UserModel.clear()
        // commit() writes at once, so the file is empty before the next test starts.
        PreferenceUtils.system.edit().clear().commit()
    }

    @Test
    fun userModelKeepsUserAndSysFilesApart() {
        val user = UserModel.instance
        user.token = "tok"
        user.travelType = 1
        user.transactionNumber = 7L
        assertEquals("tok", PreferenceUtils.user.getString("token", null))
        assertEquals(7L, PreferenceUtils.system.getLong("transaction_number", 0))
        assertTrue(UserModel.isLogin())
        UserModel.clear()
        assertFalse(UserModel.isLogin())
        assertEquals(0, user.travelType)
        // clear() puts back the default business number instead of an empty string.
        assertEquals("115239904412005", user.businessNumber)
        assertEquals(7L, user.transactionNumber)
    }

    @Test
    fun preferenceDelegatesAndSpUtilsStoreByType() {
        val holder = object {
            var count by AutoPreference("count", 3)
            // The same key, "count", in the "sys" file: the third argument chooses the file, so
            // both 5 and 9L survive.
            var serial by AutoPreference("count", 0L, "sys")
        }
        holder.count = 5
        holder.serial = 9L
        assertEquals(5, holder.count)
        assertEquals(5, PreferenceUtils.get<Int>("count", 0))
        assertEquals(9L, PreferenceUtils.getSys<Long>("count", 0L))
        PreferenceUtils.put("name", "张三")
        assertEquals("张三", PreferenceUtils.get("name", ""))
        // put accepts only the types it knows; a List throws.
        assertThrows(Exception::class.java) { PreferenceUtils.put("list", listOf(1)) }

        SpUtils.setAppid(context, "app-1")
        SpUtils.setParam(context, "n", 2)
        SpUtils.setParam(context, "on", true)
        assertEquals(listOf("app-1", 2, true), listOf(SpUtils.getAppid(context), SpUtils.getParam(context, "n", 0), SpUtils.getParam(context, "on", false)))
        SpUtils.clear(context)
        // After clear(), getAppid falls back to the empty default.
        assertEquals("", SpUtils.getAppid(context))
    }

    @Test
    fun cryptoAndIso8583() {
        val key = hex("133457799BBCDFF1")
        val plain = hex("0123456789ABCDEF")
        assertArrayEquals(hex("85E813540F0AB405"), Utils.encryptDES(plain, key))
        // Triple DES with one key repeated three times gives the same output as single DES,
        // because encrypt, decrypt, encrypt with equal keys cancels down to one encryption.
        assertArrayEquals(Utils.encryptDES(plain, key), Utils.encrypt3DES(plain, key + key + key))
        val k3 = hex("0123456789ABCDEFFEDCBA98765432100011223344556677")
        // The round trip uses three different 8-byte keys, so decrypt3DES is checked as the true
        // inverse.
        assertArrayEquals(plain, Utils.decrypt3DES(Utils.encrypt3DES(plain, k3), k3))
        val pwd = Utils.getPwd(hex("A1B2C3D4"))
        assertEquals(8, pwd.size)
        // A one-bit change in the input changes the 8-byte result.
        assertFalse(pwd.contentEquals(Utils.getPwd(hex("A1B2C3D5"))))

        // Field 39 is two ASCII characters at offset 38. Bit 39 is bitmap index 38, so it lives in
        // byte 15 + 38/8 = 19 under mask 0x80 shr (38 % 8) = 0x02.
        val rsp = ByteArray(40)
        rsp[19] = 0x02 // bit 39 of the bitmap that starts at byte 15
        "00".toByteArray().copyInto(rsp, 38)
        assertTrue(Utils.isISO8583Success(rsp))
        "05".toByteArray().copyInto(rsp, 38)
        assertFalse(Utils.isISO8583Success(rsp))
        rsp[19] = 0
        "00".toByteArray().copyInto(rsp, 38)
        // With the bitmap bit cleared, "00" alone is not enough; the check needs both.
        assertFalse(Utils.isISO8583Success(rsp))
    }

    @Test
    fun byteAndTextConversions() {
        // Four 0xFF bytes are read as unsigned, giving 2^32 − 1 instead of −1.
        assertEquals(4294967295L, Utils.hexToNumber(hex("FF FF FF FF")))
        // Both 10-digit seconds and 13-digit milliseconds are accepted; text that is not a number
        // comes back unchanged.
        assertEquals("2023", Utils.getTimeText("1700000000", "yyyy"))
        assertEquals("2023", Utils.getTimeText("1700000000000", "yyyy"))
        assertEquals("no-time-value", Utils.getTimeText("no-time-value"))
        // 86400 seconds is one day after the epoch, so the year is 1970.
        assertEquals("1970", Utils.getTimeText("86400", "yyyy"))
        assertEquals(listOf("2", "3"), Utils.map(Utils.filter(listOf(1, 2, 3)) { it > 1 }) { "$it" })

        // Only trailing zeros are dropped; the inner zero stays, and an all-zero array ends up
        // empty.
        assertArrayEquals(byteArrayOf(1, 0, 2), byteArrayOf(1, 0, 2, 0, 0).removeZeros())
        assertEquals(0, byteArrayOf(0, 0).removeZeros().size)
        // An odd digit count gets a leading zero nibble: "123" becomes 0x01 0x23.
        assertArrayEquals(byteArrayOf(0x01, 0x23), "123".toBCD())
        assertArrayEquals(byteArrayOf(0, 0, 0x12), "12".toBCDPaddingLeft(3))
        assertEquals("007", String("7".toASCIIPaddingLeft(3)))
        // A value longer than the width keeps its rightmost characters.
        assertEquals("345", String("12345".toASCIIPaddingLeft(3)))
        assertEquals("ab  ", String("ab".toASCIIPaddingRight(4)))
        assertEquals("FF 0A", byteArrayOf(-1, 10).toHexString())
        assertEquals("FF", (-1).toByte().toHexString())
        assertEquals("0AFF", hexStringToByteArray("0aff").toHexString(""))
        // Each long is shown by its low byte, so 0x1FF prints as "FF".
        assertEquals("01 FF", Utils.toHexString(longArrayOf(1, 0x1FF)))
        // 255 does not fit a signed byte and wraps to −1.
        assertArrayEquals(byteArrayOf(74, -1), toByteArray(listOf(74, 255)))
    }

    @Test
    fun cosStatusWordsSplitIntoErrorsAndOthers() {
        // 9000 and 61xx count as not errors, 6A82, 63C2 and 6C10 count as errors, and an empty
        // reply counts as not an error.
        assertEquals(
            listOf(false, true, true, false, true, false),
            listOf("9000", "6A82", "63C2", "6110", "6C10", "").map { ErrorCodeUtil.checkCode(hex(it)) }
        )
    }
}
