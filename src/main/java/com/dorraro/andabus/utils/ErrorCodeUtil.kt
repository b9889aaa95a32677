/*
 * Turns the two-byte status word at the start of a card response into a Chinese message, logs it
 * and returns whether it counts as a failure. Exact codes are looked up first. If none matches,
 * prefix rules for 61xx, 63Cx and 6Cxx apply, then a fallback for any other code. Callers get only
 * the boolean, and the message goes to the log.
 */
package com.dorraro.andabus.utils

internal object ErrorCodeUtil {
    /**
     * 检查 COS 的返回码
     * @param byteArray 纯粹 COS 的返回码
     * @return 是否错误
     */
    fun checkCode(byteArray: ByteArray) : Boolean
    {
        var errInfo: String
        // Only the first two bytes are read, and copyOf pads a shorter array with zero bytes, so a
        // one-byte response still yields a four-character code.
        val sw = byteArray.copyOf(2).toHexString("")
        when (sw)
        {
            "6200" -> errInfo = "警告：信息未提供"
            "6281" -> errInfo = "警告：回送数据可能出错"
            "6282" -> errInfo = "警告：文件长度小于Le"
            "6283" -> errInfo = "警告：选中的文件无效"
            "6284" -> errInfo = "警告：FCI格式与P2指定的不符"
            "6300" -> errInfo = "警告：鉴别失败"
            "6400" -> errInfo = "出错：状态标志位没有变"
            "6581" -> errInfo = "出错：内存失败"
            "6600" -> errInfo = "出错：接收通讯超时"
            "6601" -> errInfo = "出错：接收字符奇偶错"
            "6602" -> errInfo = "出错：校验和不对"
            "6603" -> errInfo = "警告：当前DF文件无FCI"
            "6604" -> errInfo = "警告：当前DF下无SF或KF"
            "6700" -> errInfo = "出错：长度错误"
            "6881" -> errInfo = "出错：校验值不匹配"
            "6882" -> errInfo = "出错：不支持安全报文"
            "6900" -> errInfo = "出错：不能处理"
            "6901" -> errInfo = "出错：命令不接受（无效状态）"
            "6981" -> errInfo = "出错：命令与文件结构不相容，当前文件非所需文件"
            "6982" -> errInfo = "出错：操作条件（AC）不满足，没有校验PIN"
            "6983" -> errInfo = "出错：认证方法锁定，PIN被锁定"
            "6984" -> errInfo = "出错：随机数无效，引用的数据无效"
            "6985" -> errInfo = "出错：使用条件不满足"
            "6986" -> errInfo = "出错：不满足命令执行条件（不允许的命令，INS有错）"
            "6987" -> errInfo = "出错：MAC丢失"
            "6988" -> errInfo = "出错：MAC不正确"
            "698D" -> errInfo = "保留"
            "6A80" -> errInfo = "出错：数据域参数不正确"
            "6A81" -> errInfo = "出错：功能不支持；创建不允许；目录无效；应用锁定"
            "6A82" -> errInfo = "出错：文件找不到"
            "6A83" -> errInfo = "出错：文件已锁定"
            "6A84" -> errInfo = "出错：文件预留空间不足"
            "6A86" -> errInfo = "出错：P1或P2不正确"
            "6A87" -> errInfo = "出错：Lc字段与P3不一致"
            "6A88" -> errInfo = "出错：引用数据未找到"
            "6B00" -> errInfo = "出错：参数错误"
            "6D00" -> errInfo = "出错：不支持的指令代码"
            "6E00" -> errInfo = "出错：不支持的类：CLA有错"
            "6F00" -> errInfo = "出错：数据无效"
            "9301" -> errInfo = "出错：资金不足"
            "9302" -> errInfo = "出错：MAC无效"
            "9303" -> errInfo = "出错：应用被永久锁定"
            "9401" -> errInfo = "出错：交易金额不足"
            "9402" -> errInfo = "出错：交易计数器达到最大值"
            "9403" -> errInfo = "出错：密钥索引不支持"
            "9406" -> errInfo = "出错：所需MAC不可用"
            else ->
            {
                if (sw.startsWith("61"))
                {
                    // The second byte is shown as hex, not converted, so bytes 0x61 0x10 give
                    // "Le=10", meaning 16 bytes are waiting.
                    val le = sw.substring(2, 4)
                    errInfo = "正常：需发GET RESPONSE命令，Le=$le"
                }
                else if (sw.startsWith("63C"))
                    // The last hex digit is the retry count, so "63C2" logs two retries left; this
                    // is a warning, so the method returns true.
                    errInfo = "警告：校验失败，允许重试${sw.last()}次"
                else if (sw.startsWith("6C"))
                {
                    // The second byte is shown as hex, as with GET RESPONSE: "6C10" reports an
                    // actual length of 10, which is 16 bytes.
                    val len = sw.substring(2, 4)
                    errInfo = "出错：Le长度错误，实际长度是$len"
                }
                else
                    errInfo = "$sw -> 未知错误"
            }
        }
        // Messages tagged 正常 or 保留 and the unknown-code fallback return false, so 9000 and any
        // unlisted status count as success.
        val flag = errInfo.startsWith("警告") || errInfo.startsWith("出错")      // 警告和出错 都当成错误对待
        if (errInfo.isNotEmpty())
            logD(errInfo)
        return flag
    }
}
