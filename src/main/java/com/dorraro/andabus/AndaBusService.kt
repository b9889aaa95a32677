/*
 * Reads the serial card reader in the background and bridges it to the pages over EventBus.
 * Incoming bytes are cut into lines, and each line is classified by its first token and posted as
 * an event, but only while currentActivity is 1 or 3. A one-card-pass read that passes validation,
 * shift and balance checks is parked in fields until an UploadTransactionInformation event builds
 * the order and uploads it on an IO coroutine. The other subscribers set page and shift state,
 * upload or clear logcat, and stop the service.
 */
package com.dorraro.andabus

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.serialport.SerialPortManager
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.DBUtils
import com.dorraro.andabus.utils.Utils
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.view.PayActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 后台服务：读取读头（扫码、刷卡），把结果交给当前页面，上传一卡通交易和日志
 *
 * The reader sends one read per line: a bare code is a scan, "IC <code>", "CPU <code>",
 * "ID <idnum> <name>" and "OCP <balance in cents> <card type> <record hex>" are card reads.
 */
class AndaBusService : Service() {

    private val serialPortManager = SerialPortManager()
    /**
     * Holds the bytes of an unfinished line across callbacks, so a line split over two reads is
     * joined before decoding.
     */
    private val lineBuffer = ByteArrayOutputStream()
    /**
     * SupervisorJob stops one failed upload from cancelling the others; the scope is cancelled in
     * onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    //当前页面 1登录 2主页 3支付 0无
    private var currentActivity = 0

    //是否在公交班次中
    private var isBusWork = false

    //待上传的一卡通交易
    private var transaction: ByteArray? = null
    private var transactionBalance = 0L
    private var transactionCardType = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        DBUtils.initDB(this)
        serialPortManager.setOnDataReceivedListener { buffer, size -> onReaderData(buffer, size) }
        try {
            serialPortManager.openSerialPort(File(Constants.SERIAL_PORT), Constants.BAUD_RATE)
        } catch (e: Exception) {
            // Sticky, so a page that registers later still gets the message; the service keeps
            // running without reader input.
            EventBus.getDefault().postSticky(MyEvent.Toast("读头打开失败：${e.message}"))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        scope.cancel()
        super.onDestroy()
    }

    //读头数据按行分开，一行一次读取
    private fun onReaderData(buffer: ByteArray, size: Int) {
        for (i in 0 until size) {
            if (buffer[i] == '\n'.code.toByte()) {
                // The whole line is decoded at once, so a multi-byte character split across reads
                // still decodes; trim also removes a trailing carriage return.
                val line = lineBuffer.toString(Charsets.UTF_8.name()).trim()
                lineBuffer.reset()
                if (line.isNotEmpty()) onReaderLine(line)
            } else {
                lineBuffer.write(buffer[i].toInt())
            }
        }
    }

    private fun onReaderLine(line: String) {
        log("读头：$line")
        if (currentActivity != 1 && currentActivity != 3) return
        val parts = line.split(Regex("\\s+"))
        val event: Any = when {
            // Any single token counts as a scan, even a bare "IC".
            parts.size == 1 -> MyEvent.ScanResult(line)
            parts[0] == "IC" && parts.size == 2 -> MyEvent.FindIC(parts[1])
            parts[0] == "CPU" && parts.size == 2 -> MyEvent.FindCPU(parts[1])
            // Name tokens are rejoined with one space: "ID 42 A  B" gives name "A B".
            parts[0] == "ID" && parts.size >= 3 -> MyEvent.FindID(parts[1], parts.drop(2).joinToString(" "))
            parts[0] == "OCP" && parts.size == 4 -> oneCardPass(parts[1], parts[2], parts[3]) ?: return
            else -> MyEvent.ShowResult("无法识别的读卡数据")
        }
        EventBus.getDefault().post(event)
    }

    private fun oneCardPass(balanceText: String, cardTypeText: String, recordHex: String): Any? {
        val balance = balanceText.toLongOrNull()
        val cardType = cardTypeText.toIntOrNull()
        // Checked before the shift flag, so a malformed read is reported even off shift.
        if (balance == null || cardType == null || !recordHex.matches(Regex("([0-9A-Fa-f]{2})+"))) {
            return MyEvent.ShowResult("无法识别的一卡通数据")
        }
        if (!isBusWork) return null
        if (balance < UserModel.instance.ticketPrice) return MyEvent.WarningVoice("余额不足")
        // Overwrites any record not yet uploaded. A balance of 500 with a fare of 200 parks 300 as
        // the balance after payment.
        transaction = Utils.hexStringToByteArray(recordHex)
        transactionBalance = balance - UserModel.instance.ticketPrice
        transactionCardType = cardType
        return MyEvent.FindOneCardPass(balance, cardType)
    }

    @Subscribe
    fun onEvent(event: MyEvent.SetCurrentActivity) {
        currentActivity = event.tag
    }

    @Subscribe
    fun onEvent(event: MyEvent.DriverGoWork) {
        isBusWork = event.isBus
    }

    @Subscribe
    fun onEvent(event: MyEvent.UploadTransactionInformation) {
        // Taking and clearing the record means a repeat event without a new card read uploads
        // nothing.
        val record = transaction ?: return
        transaction = null
        val user = UserModel.instance
        // Incremented before use, so trade_no carries the new number: 41 becomes 42, and 42 is
        // sent.
        user.transactionNumber = user.transactionNumber + 1
        // Built on the event thread before launching, so a later card read cannot alter this
        // order's balance or type.
        val order = mapOf(
            "ecard_terminal" to user.terminalNumber,
            "ecard_mchid" to user.businessNumber,
            "driver_no" to user.driverNumber,
            "bus_no" to user.vehicleNumber,
            "route_no" to user.routeNumber,
            "trade_no" to user.transactionNumber.toString(),
            "amount" to user.ticketPrice.toString(),
            "card_type" to transactionCardType.toString(),
            "balance" to transactionBalance.toString()
        )
        scope.launch {
            //上传失败的部分存入数据库，由支付页的离线上传重试
            val sent = PayActivity.sendMessage(record)
            // Runs even when sendMessage failed; the two results are handled separately.
            val uploaded = PayActivity.uploadDeal(JSONObject(order).toString())
            if (!sent || !uploaded) {
                // Passes null for whichever part succeeded, so sent but not uploaded stores only
                // the order, and both succeeding writes nothing.
                DBUtils.insertData(if (uploaded) null else order, if (sent) null else record)
            }
        }
    }

    @Subscribe
    fun onEvent(event: MyEvent.UploadLog) {
        scope.launch {
            try {
                // logcat -d dumps the current buffer and exits, so readBytes reaches the end of
                // the stream.
                val logText = Runtime.getRuntime().exec(arrayOf("logcat", "-d")).inputStream.readBytes()
                val result = HttpHelper.postFile(
                    Constants.API.UPLOAD_LOG,
                    file = arrayOf(HttpHelper.FileBody("file", "anda_${System.currentTimeMillis()}.txt", logText))
                )
                if (result is HttpHelper.Response.Error) {
                    EventBus.getDefault().post(MyEvent.Toast(result.msg))
                }
            } catch (e: Exception) {
                EventBus.getDefault().post(MyEvent.Toast(e.toString()))
            }
            EventBus.getDefault().post(MyEvent.UploadLogComplete())
        }
    }

    @Subscribe
    fun onEvent(event: MyEvent.ClearLog) {
        try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-c"))
        } catch (e: Exception) {
            log(e.toString())
        }
    }

    @Subscribe
    fun onEvent(event: MyEvent.StopService) {
        // Closes the port first; stopSelf leads to onDestroy, which unregisters and cancels
        // pending uploads.
        serialPortManager.closeSerialPort()
        stopSelf()
    }
}
