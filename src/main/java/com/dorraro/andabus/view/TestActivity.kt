/*
 * Holds a test screen whose three buttons each lock themselves for 666 ms, plus a device-binding
 * request and a terminal sign-in routine. bind posts the device id, secretKey and a car number as
 * JSON and toasts the server's reply. startSign assembles a binary message from a fixed header,
 * two tagged body fields and 3DES-encrypted data, then hands it to sendMessage. sendMessage writes
 * the bytes over a raw socket and keeps retrying every 9 seconds until a reply arrives, then lets
 * Utils.isISO8583Success judge it. secretKey must be assigned before bind runs.
 */
package com.dorraro.andabus.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.dorraro.andabus.base.BaseActivity
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.bean.VehicleInfo
import com.dorraro.andabus.databinding.ActivityTestBinding
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.Utils
import com.dorraro.andabus.utils.logD
import com.dorraro.andabus.utils.toASCII
import com.dorraro.andabus.utils.toBCD
import com.dorraro.andabus.utils.toByteArray
import com.dorraro.andabus.utils.toHexString
import com.dorraro.andabus.utils.toast
import org.json.JSONObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TestActivity : BaseActivity<ActivityTestBinding>() {
    /**
     * Reading this in bind before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var secretKey: String

    // IC 卡机具编号
    private val cardMechanism = byteArrayOf()
    /**
     * Placed ahead of the BCD terminal number in the data that startSign encrypts.
     */
    private val psamTerminalNumber = byteArrayOf()
    private val dataList = ArrayList<VehicleInfo>()
    private var apkVersion: String? = null
    private var apkUrl: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        //退出
        mBinding.tvExit.setOnClickListener {
            // Disabling the view for 666 ms swallows repeated taps. The scope is a new Main scope
            // not tied to the lifecycle, so the re-enable still runs after finish().
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                finish()
                delay(666)
                it.isClickable = true
            }
        }


        //升级
        mBinding.tvUpdate.setOnClickListener {
            // Like exit, this only toggles clickability around the delay.
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                delay(666)
                it.isClickable = true
            }
        }


        //上传
        mBinding.tvUpload.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                delay(666)
                it.isClickable = true
            }
        }
    }

    /**
     * runBlocking blocks the calling thread until postJson returns. Either branch ends in a toast:
     * the server's "msg" field on success, or the error's msg.
     */
    private fun bind(name: String) = runBlocking {
        val params = HashMap<String, String>()
        val code = DeviceUtils.getUniqueDeviceId()
        params["terminal_number"] = code
        params["secret_key"] = secretKey
        params["car_number"] = name
        val response: HttpHelper.Response = HttpHelper.postJson("/verifyapi/bind_device", params)
        when (response) {
            is HttpHelper.Response.Success -> {
                // JSONObject throws JSONException if the body is not JSON; optString yields an
                // empty string when "msg" is absent.
                val res = JSONObject(response.string)
                val msg = res.optString("msg")
                toast(msg)
            }

            is HttpHelper.Response.Error -> {
                toast(response.msg)
            }
        }
    }


    /**
     * Launched in lifecycleScope, so destroying the activity cancels it, including a sendMessage
     * that is waiting between retries.
     */
    private fun startSign() = lifecycleScope.launch {
        // Fixed byte groups come first, then the terminal number and the business number, both
        // encoded as ASCII.
        val head = byteArrayOf() + toByteArray(
            listOf(0x60, 0x00, 0x00, 0x00, 0x00)
        ) + toByteArray(
            listOf(
                0x61,
                0x10,
                0x00,
                0x00,
                0x00,
                0x00
            )
        ) + toByteArray(
            listOf(
                0x08,
                0x00
            )
        ) + toByteArray(
            listOf(
                0x20,
                0x00,
                0x00,
                0x00,
                0x00,
                0xC1,
                0x00,
                0x00
            )
        ) + toByteArray(
            listOf(
                0x96,
                0x00,
                0x00
            )
        ) + UserModel.instance.terminalNumber.toASCII() + UserModel.instance.businessNumber.toASCII()

        // First tagged field: tag bytes 9F E0, a length byte of 0x78 (120), then the block of zero
        // bytes that the length describes.
        val body = ArrayList<Int>().apply {
            add(0x9F)
            add(0xE0)
            add(0x78) //元素密文长度 120
            addAll(
                listOf(
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00
                )
            )
        }
        // Second field header: tag 9F E1 with length 0x14 (20). No value bytes are added to body
        // here; the encrypted data appended below follows this header.
        body.apply {
            addAll(
                listOf(
                    0x9F,
                    0xE1,
                    0x14 //附加消息域长度 20
                )
            )
        }.let {
            val data =
                byteArrayOf() + psamTerminalNumber + UserModel.instance.terminalNumber.toBCD() + byteArrayOf()
            // Encrypts the PSAM number followed by the BCD terminal number. The result is appended
            // unchanged after the body.
            val encrypt3DES = Utils.encrypt3DES(data, "".toByteArray())
            val encryptData = encrypt3DES + byteArrayOf()
            val bodyArray = toByteArray(body) + encryptData
            // The length of the body is turned into its decimal text before BCD encoding. For
            // example, a size of 150 becomes the string "150", which toBCD then encodes; the
            // header comes before it.
            val summarizing = head + bodyArray.size.toString().toBCD() + bodyArray
            val result = sendMessage(summarizing)
            // Only success is logged. Any other verdict ends the coroutine silently.
            if (result == true) {
                logD("终端签到成功")
            }
        }
    }


    /**
     * 发送请求，获取连接
     */
    private suspend fun sendMessage(data: ByteArray) = withContext(Dispatchers.IO) {
        // These are declared outside the loop so that finally can close whatever the current
        // attempt opened.
        var socket: Socket? = null
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        // The loop exits only by returning a verdict. A failed connect, an exception, or a read
        // that returns 0 or -1 waits 9000 ms and starts a fresh connection.
        while (true) {
            try {
                socket = Socket()
                // Connect times out after 10000 ms, which throws and leads to the retry path.
                socket.connect(InetSocketAddress("", Constants.API.CLEARING_PORT), 10000)
                logD("")
                outputStream = socket.getOutputStream()
                logD("size = ${data.size}")
                // The message goes through Utils.addLenData before it is written; the hex form of
                // what is sent is logged.
                val writeData = Utils.addLenData(data)
                logD("${writeData.toHexString()}")
                outputStream.write(writeData)
                //接收数据
                inputStream = socket.getInputStream()
                // A single read call fills at most 999 bytes. Only what arrives in that call is
                // examined, and the whole buffer, including its unused zero tail, is logged and
                // passed on.
                val buffer = ByteArray(999)
                val bytesRead = inputStream.read(buffer)
                if (bytesRead > 0) {
                    logD("${buffer.toHexString()}")
                    val success = Utils.isISO8583Success(buffer)
                    // Returning from withContext still runs finally, so the socket is closed
                    // before the caller resumes.
                    return@withContext success
                } else {
                    logD("bytesRead = $bytesRead")
                    delay(9000)
                }
            } catch (e: Exception) {
                println(e.message)
                delay(9000)
            } finally {
                // Each close is null-guarded, because the exception may come before the streams
                // are obtained.
                socket?.close()
                outputStream?.close()
                inputStream?.close()
            }
        }
    }

    override fun initData(extras: Bundle?) {

    }

    /**
     * Returns false to the BaseActivity hook for every instance.
     */
    override fun isStatusTextBlack(): Boolean = false
}
