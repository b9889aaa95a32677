/*
 * Runs a fare-collection screen that turns scan and card events from EventBus into payment
 * requests and shows each outcome as text, a balance and a spoken message. In bus mode every
 * credential goes to the bus-order endpoint, and a pending order is then polled until the server
 * settles it; in the other mode a scanned code is written off as a ticket. On creation the screen
 * starts text-to-speech, loads the banner carousel, starts signal-strength monitoring and re-sends
 * offline orders stored in DBUtils. While resumed, a one-second loop refreshes the network line
 * and the clock; onPause cancels it. A server error code of 201 and the driver's own card both
 * lead to logout.
 */
package com.dorraro.andabus.view

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import androidx.lifecycle.lifecycleScope
import coil.load
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravora.YNHAPI
import com.dorraro.andabus.base.BaseActivity
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.RegisterEventBus
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.bean.Banner
import com.dorraro.andabus.bean.Order
import com.dorraro.andabus.databinding.ActivityPayBinding
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.DBUtils
import com.dorraro.andabus.utils.Utils
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.utils.logD
import com.dorraro.andabus.utils.setVisibility
import com.dorraro.andabus.utils.toHexString
import com.dorraro.andabus.utils.toast
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Subscribes to EventBus, so the onEvent handlers below receive scan, card, result, voice and
 * log-upload events while the activity is registered.
 */
@RegisterEventBus
class PayActivity : BaseActivity<ActivityPayBinding>() {

    /**
     * Sent as terminal_number with every payment request, so the server can identify this device.
     */
    private val deviceID by lazy {
        DeviceUtils.getUniqueDeviceId()
    }

    //票价，只有在公交时才显示
    private val price by lazy {
        // Shown as the fare only in bus mode. It is null when the launching intent has no "price"
        // extra.
        intent.extras?.getString("price")
    }

    //是否是公交站
    private val isBus by lazy {
        // Chooses which payment API scans use and which hint layout appears. It defaults to false
        // when the extra is missing.
        intent.extras?.getBoolean("is_bus")?:false
    }

    //当前显示的图片下标
    private var currentIndex = 0
    //轮播集合
    private val bannerList = arrayListOf<Banner>()

    /**
     * Counts down taps on the version label. The fifth tap starts a log upload, and after that it
     * resets to 10, so each later upload takes ten taps.
     */
    private var clickCount = 5
    //信号强度监听
    private var signalStrengthListener: SignalStrengthListener? = null

    /**
     * Resolved lazily, so the same manager registers the listener in initData and unregisters it
     * in onDestroy.
     */
    private val telephonyManager by lazy {
        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Set by SignalStrengthListener and read by both that listener and the checkNet loop when they
     * build the network text.
     */
    private var signalName: String? = null

    /**
     * Assigned in initData before any result can be spoken; showResult and warningVoice both
     * depend on that.
     */
    private lateinit var textToSpeech: TextToSpeech

    override fun isStatusTextBlack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // Uses YNHAPI to show the extended status bar and always hide the navigation bar, which
        // keeps the payment screen full-screen.
        YNHAPI.getInstance().setExtendStatusBarVisibility(YNHAPI.ExtendStatusBarVisibility.VISIBLE)
        YNHAPI.getInstance().setNavigationBarVisibility(YNHAPI.NavigationBarVisibility.ALWAYS_INVISIBLE)

        mBinding.tvVersionName.text = String.format("软件版本：%s", AppUtils.getAppVersionName())

        mBinding.tvVersionName.setOnClickListener {
            // Pre-decrement, so with clickCount at 5 the fifth tap reaches 0 and fires.
            if(--clickCount<=0){
                clickCount = 10
                EventBus.getDefault().post(MyEvent.UploadLog())
                // Kept in a field so the UploadLogComplete handler can dismiss it once the upload
                // ends.
                uploadDialog = TipDialog.getInstance("正在上传日志中，请耐心等待", "不想等了")
                uploadDialog!!.show(supportFragmentManager, "upload_log")
            }
        }
    }

    override fun initData(extras: Bundle?) {
        // Initialisation is asynchronous. The language is set only after the engine reports
        // SUCCESS: Chinese first, US English if Chinese is not supported.
        textToSpeech = TextToSpeech(this) {
            if (it == TextToSpeech.SUCCESS) {
                // 设置语言为中文
                if (textToSpeech.setLanguage(Locale.CHINA) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // 尝试使用美国英语
                    textToSpeech.setLanguage(Locale.US)
                }
            }
        }
        // Runs in the background; the carousel starts only once the banner data arrives.
        getBanner()
        if (isBus){
            mBinding.layoutPrice.setVisibility(true)
            mBinding.tvTicketPrice.text = price
        }else{
            mBinding.tvTicketTip.setVisibility(true)
        }
        // Tells other subscribers whether the driver started work in bus mode or ticket mode.
        EventBus.getDefault().post(MyEvent.DriverGoWork(isBus))
        // 监听网络信号强度
        signalStrengthListener = SignalStrengthListener()
        // Removed again with LISTEN_NONE in onDestroy, so no callbacks arrive after the activity
        // is gone.
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)

        // Runs once per creation of the activity, not on every resume.
        checkOfflineOrder()
    }

    //上传离线订单，使用数据库查询
    private fun checkOfflineOrder(){
        // Reads every stored order. An empty result only logs and uploads nothing.
        val list = DBUtils.getAll()
        if (list.isEmpty()){
            log("暂无离线订单")
            return
        }
        log("开始自动上报订单信息")
        autoUpload(list)
    }

    /**
     * Uploads the head of the list, then calls itself on the rest. Each order finishes before the
     * next coroutine starts, so uploads run strictly one at a time.
     */
    private fun autoUpload(list: MutableList<Order>){
        log("开始上报")
        lifecycleScope.launch {
            val order = list[0]
            order.data?.let {
                log("上报清分平台")
                if (sendMessage(it)){
                    // Clearing the part that was sent means a later retry re-sends only the part
                    // that still failed.
                    order.data = null
                }
            }
            order.json?.let {
                log("上报安达后台")
                if (uploadDeal(it)){
                    order.json = null
                }
            }
            log("上报结束")
            // An order leaves the database only when both parts are gone. For example, if
            // sendMessage succeeds but uploadDeal fails, the order is updated with data set to
            // null and json kept.
            if (order.data == null && order.json == null){
                DBUtils.deleteOrder(order.id)
            }else{
                DBUtils.update(order)
            }

            // The list is mutated in place, so the recursion ends when it empties.
            list.removeAt(0)
            if (list.isNotEmpty()){
                autoUpload(list)
            }
        }
    }

    private lateinit var checkNetJob: Job

    private fun checkNet(){
        // Stored so onPause can cancel it; onResume starts a fresh loop each time.
        checkNetJob = lifecycleScope.launch {
            delay(1000)
            while (true){
                // Takes the enum name without its prefix, for example NETWORK_4G becomes "4G".
                val type = NetworkUtils.getNetworkType().name.replace("NETWORK_", "")
                var netTxt = ""
                // Builds the same text as SignalStrengthListener, so the line stays current
                // between signal callbacks.
                if (NetworkUtils.isConnected()){
                    netTxt = "$type  信号：$signalName"
                }else{
                    netTxt = "无网络  信号：$signalName"
                }
                mBinding.tvSignalLevel.text = netTxt
                mBinding.tvLocalTime.text = TimeUtils.getNowString()
                delay(1000)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkNet()
        // Posts 3 when the screen becomes visible and 0 when it leaves, so other components can
        // tell which screen is in front.
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(3))
    }

    override fun onPause() {
        super.onPause()
        // Relies on onResume having started the job first.
        checkNetJob.cancel()
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(0))
    }

    override fun onDestroy() {
        super.onDestroy()
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE)
        textToSpeech.shutdown()
    }

    /**
     * Left empty so the back key cannot leave the payment screen.
     */
    override fun onBackPressed() {

    }

    /**
     * 预加载图片，加载三张图片，然后轮播
     */
    private fun showBanner(){
        // Without banners, the modulo arithmetic below would divide by zero, so the carousel does
        // not start.
        if (bannerList.isEmpty()) return
        lifecycleScope.launch {
            while (true){
                // Loads three neighbouring banners at once. With four banners and currentIndex 3,
                // the front shows index 3, behind shows 0 and bottom shows 1; then currentIndex
                // becomes 0. With one banner, all three views show it.
                mBinding.ivBehind.load((bannerList[(currentIndex +1)%bannerList.size].img)) { crossfade(true) }
                mBinding.ivFront.load((bannerList[currentIndex].img)) { crossfade(true) }
                mBinding.ivBottom.load(bannerList[(currentIndex + 2)%bannerList.size].img ) { crossfade(true) }
                currentIndex = (currentIndex + 1)%bannerList.size
                // The loop runs until lifecycleScope is cancelled when the activity is destroyed.
                delay(8888)
            }
        }
    }

    private var uploadDialog: TipDialog? = null

    /**
     * 展示支付结果
     */
    private fun showResult(tip:String = "支付成功", voice: String = ""){
        // Posted to the UI thread because callers include EventBus handlers as well as coroutines.
        runOnUiThread {
            var voiceTxt = voice
            // The three network-failure markers all show the same offline text and keep the
            // caller's voice.
            if (tip.contains("UnknownHostException")){
                mBinding.tvPayDone.text = "设备断网"
            }else if (tip.contains("ConnectException")){
                mBinding.tvPayDone.text = "设备断网"
            }else if (tip.contains(".payhost.example")){
                mBinding.tvPayDone.text = "设备断网"
            }else if(tip.contains("timeout")){
                // Only the timeout case replaces the voice with a spoken instruction to show the
                // payment result to the driver.
                voiceTxt = "网络超时，如果付款成功直接出示结果给司机"
                mBinding.tvPayDone.text = "网络超时，如果付款成功直接出示结果给司机"
            }else{
                mBinding.tvPayDone.text = tip
            }
            // Hides the payment-in-progress layout that pay4Bus shows, leaving only the result
            // text.
            mBinding.layoutPay.setVisibility(false)
            mBinding.tvPayDone.setVisibility(true)
            //停留3秒自动消失
            mBinding.tvPayDone.postDelayed({
                mBinding.tvPayDone.setVisibility(false)
            }, 3 * 1000)
            //播放语音
            if (voiceTxt.isNotEmpty()){
                // QUEUE_FLUSH interrupts any speech in progress, so only the latest result is
                // heard.
                textToSpeech.speak(voiceTxt, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    private fun warningVoice(voice: String){
        textToSpeech.speak(voice, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Shows the balance for three seconds, the same way showResult shows its text.
     */
    private fun showBalance(msg: String){
        runOnUiThread {
            mBinding.tvBalance.text = "余额：$msg 元"
            mBinding.tvBalance.setVisibility(true)
            //停留3秒自动消失
            mBinding.tvBalance.postDelayed({
                mBinding.tvBalance.setVisibility(false)
            }, 3 * 1000)
        }
    }

    /**
     * 请求接口，查询轮播图
     */
    private fun getBanner(): Job {
        return lifecycleScope.launch {
            val result = HttpHelper.get("/verifyapi/get_banner")
            when(result){
                is HttpHelper.Response.Success -> {
                    // A successful response is expected to carry data.banner as a JSON array.
                    val jsonObject = JSONObject(result.string)
                    // If the "data" object or its banner array is missing, nothing is added and the
                    // carousel does not start.
                    val bannerArr = jsonObject.optJSONObject("data")?.optJSONArray("banner")?:return@launch
                    val bannerStr = bannerArr.toString()
                    val type: Type = object : TypeToken<Collection<Banner>>() {}.type
                    // Gson maps each array element to a Banner and appends it. The list is never
                    // cleared, so a second load would add duplicates.
                    bannerList.addAll(Gson().fromJson<Collection<Banner>>(bannerStr, type))
                    showBanner()
                }
                is HttpHelper.Response.Error -> {
                    log(result.msg)
                    toast(result.msg)
                }
            }
        }
    }

    /**
     * 请求接口，支付
     */
    private fun pay4Ticket(code: String): Job {
        return lifecycleScope.launch {
            // Ticket write-off sends the terminal, the route and class from UserModel, and the
            // scanned code.
            val params = hashMapOf<String, Any?>()
            params["terminal_number"] = deviceID
            params["activity_id"] = UserModel.instance.routeId
            params["classes_id"] = UserModel.instance.classesId
            params["verify_code"] = code
            val result = HttpHelper.postJson("/verifyapi/ticket_writeoff", params)
            when(result){
                is HttpHelper.Response.Success -> {
                    val resultJson = JSONObject(result.string)
                    val msg = resultJson.optString("msg")
                    // getJSONObject throws when "data" is missing, while msg and voice fall back
                    // to empty strings.
                    val obj = resultJson.getJSONObject("data")
                    val voice = obj.optString("voice")
                    showResult(msg, voice)
                }
                is HttpHelper.Response.Error -> {
                    // A 201 logs out straight away without asking.
                    if(result.code == 201){
                        logout()
                    }else{
                        showResult(result.msg, "")
                    }

                }
            }
        }
    }


    /**
     * 支付
     */
    private fun pay4Bus(code: String, type:String, realName: String = "", isCard: Boolean = true): Job{
        return lifecycleScope.launch {
            log("pay4Bus")
            // Shows the pending state before the request, so the user sees progress during the
            // network call.
            mBinding.layoutPay.setVisibility(true)
            mBinding.tvPayDone.text = "支付中···"
            mBinding.tvPayDone.setVisibility(true)
            val params = hashMapOf<String, Any?>()
            params["terminal_number"] = deviceID
            params["verify_code"] = code
            if (isCard){
                params["type"] = type
                if ("id" == type)  params["real_name"] = realName
            }
            val result = HttpHelper.postJson("/verifyapi/create_bus_order", params)
            when (result) {
                is HttpHelper.Response.Success -> {
                    val resultJson = JSONObject(result.string)
                    val msg = resultJson.optString("msg")
                    val obj = resultJson.getJSONObject("data")
                    //判断status，当为PAY_ING，支付中，调用查询接口
                    val status = obj.optString("status")
                    // SUCCESS shows the result and, when present, now_money as the balance.
                    // PAY_ING waits 200 ms, then hands the order_id to checkOrderStatus. Any other
                    // status speaks the server's message.
                    if (status == "SUCCESS"){
                        val voice = obj.optString("voice")
                        showResult(msg, voice)
                        val balance = obj.optString("now_money")
                        if (balance.isNotEmpty()){
                            showBalance(balance)
                        }
                    }else if (status == "PAY_ING"){
                        delay(200)
                        checkOrderStatus(obj.getString("order_id"))
                    }else{
                        val message = obj.optString("message")
                        val voice = obj.optString("voice")
                        showResult(message, voice)
                    }
                }
                is HttpHelper.Response.Error -> {
                    if(result.code == 201){
                        // Clears any pending text before asking the driver to confirm logout,
                        // rather than logging out at once as pay4Ticket does.
                        showResult("", "")
                        TipDialog.getInstance("请确认是否退出？", "退出").setListener(supportFragmentManager, "logout", callback = object : TipDialog.Callback{
                            override fun onOk() {
                                logout()
                            }
                        })
                    }else{
                        showResult(result.msg, "")
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the same request on each round, so every poll is a fresh call for this order_id.
     */
    private fun checkOrderStatus(orderId: String): Job{
        return lifecycleScope.launch {
            mBinding.tvPayDone.text = "支付中···"
            mBinding.tvPayDone.setVisibility(true)
            val params = hashMapOf<String, Any?>()
            params["order_id"] = orderId
            var result = HttpHelper.postJson("/verifyapi/check_order_status", params)
            // Polls until the server reports success or query_next is false. An Error result ends
            // the loop too, with its message shown.
            while (true){
                if (result is HttpHelper.Response.Success){
                    val json = JSONObject(result.string)
                    val msg = json.optString("msg")
                    val data = json.getJSONObject("data")
                    // "status" is a boolean here, unlike the string status in pay4Bus.
                    val orderStatus = data.getBoolean("status")
                    if (orderStatus){
                        val voice = data.optString("voice")
                        showResult(msg, voice)
                        break
                    }else{
                        val queryNext = data.optBoolean("query_next")
                        if (!queryNext){
                            showResult("支付超时", "支付超时")
                            break
                        }
                        // Waits one second between polls; the number of rounds is limited only by
                        // query_next.
                        delay(1000)
                    }
                }else{
                    val error = result as HttpHelper.Response.Error
                    showResult(error.msg)
                    break
                }
                // Shows the pending text again before each new poll.
                mBinding.tvPayDone.text = "支付中···"
                mBinding.tvPayDone.setVisibility(true)
                val params = hashMapOf<String, Any?>()
                params["order_id"] = orderId
                result = HttpHelper.postJson("/verifyapi/check_order_status", params)
            }
        }
    }

    /**
     * 退出登录
     */
    private fun logout(): Job{
        return lifecycleScope.launch {
            val result = HttpHelper.get("/verifyapi/logout")
            when (result) {
                is HttpHelper.Response.Success -> {
                    // Clears the stored user first, then finishes every activity except
                    // LoginActivity.
                    UserModel.clear()
                    ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                }
                is HttpHelper.Response.Error -> {
                    log(result.msg)
                    toast(result.msg)
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: MyEvent.ScanResult){
        //根据是公交还是地铁来确定调用什么接口
        if (isBus){
            // QR scans go to pay4Bus with isCard false, or to pay4Ticket outside bus mode.
            pay4Bus(event.code, "", "",false)
        }else{
            pay4Ticket(event.code)
        }
    }

    @Subscribe
    fun onEvent(event: MyEvent.FindIC){
        // A card that has the prefix and matches the logged-in driver's code ends the shift
        // instead of paying.
        if (event.code.startsWith("ADADAD") && UserModel.instance.driverCode == event.code){
            //这是工作卡，退出
            logout()
            return
        }
        // Every other IC card is charged even outside bus mode, unlike ScanResult.
        pay4Bus(event.code, "ic")

    }

    @Subscribe
    fun onEvent(event: MyEvent.FindID){
        pay4Bus(event.code, "id", event.name)
    }

    @Subscribe
    fun onEvent(event: MyEvent.FindCPU){
        pay4Bus(event.code, "cpu")
    }

    @Subscribe
    fun onEvent(event: MyEvent.FindOneCardPass){
        // Amounts are in cents. For example, a balance of 1500 and a ticketPrice of 200 leave
        // 1300, which is shown as "13.00".
        val balance = event.balance - UserModel.instance.ticketPrice
        val money = String.format("%.2f", balance/100.0)
        showBalance(money)
        when(event.cardType){
            0x2,0x05 -> {
                // cardType is one-based in voiceList, so cardType 2 reads voiceList[1].
                val voice = UserModel.instance.voiceList[event.cardType - 1]
                showResult(voice, voice)
            }

            else -> {
                val voice = UserModel.instance.voiceList[event.cardType - 1]
                showResult(voice, voice)
            }
        }
        // Asks another subscriber to upload this transaction after the result is shown.
        EventBus.getDefault().post(MyEvent.UploadTransactionInformation())
    }

    @Subscribe
    fun onEvent(event: MyEvent.ShowResult){
        // Lets other components show a result through this screen's text and voice.
        showResult(event.msg, event.voice)
    }

    @Subscribe
    fun onEvent(event: MyEvent.UploadLogComplete){
        uploadDialog?.dismiss()
    }

    @Subscribe
    fun onEvent(event: MyEvent.WarningVoice){
        // Speaks without changing any text on screen.
        warningVoice(event.voice)
    }

    /**
     * Inner class, so it can write signalName and the binding directly.
     */
    inner class SignalStrengthListener : PhoneStateListener(){
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            super.onSignalStrengthsChanged(signalStrength)

            val type = NetworkUtils.getNetworkType().name.replace("NETWORK_", "")
            // Android reports levels 0 to 4. A null SignalStrength counts as 0 and appears as "无".
            val signalLevel = getSignalLevel(signalStrength)

            signalName = when(signalLevel){
                0x1 -> "弱"
                0x2 -> "中"
                0x3 -> "好"
                0x4 -> "强"
                else -> "无"
            }

            var netTxt = ""
            if (NetworkUtils.isConnected()){
                netTxt = "$type  信号：$signalName"
            }else{
                netTxt = "无网络  信号：$signalName"
            }
            mBinding.tvSignalLevel.text = netTxt
        }

        private fun getSignalLevel(signalStrength: SignalStrength?): Int {
            // 获取信号等级
            return signalStrength?.level?:0
        }

    }

    /**
     * The exchange of one stored order with the clearing platform and the bus API; AndaBusService
     * sends a one-card-pass transaction through it too.
     */
    companion object {
        //上传离线订单
        suspend fun sendMessage(data: ByteArray): Boolean {
            return withContext(Dispatchers.IO) {
                var success = false
                var socket: Socket? = null
                var outputStream: OutputStream? = null
                var inputStream: InputStream? = null
                try {
                    socket = Socket()
                    // 连接服务器
                    val socketAddress = InetSocketAddress(Constants.API.CLEARING_IP, Constants.API.CLEARING_PORT)
                    // Gives up connecting after 9 seconds; the exception is caught and the result
                    // is false.
                    socket.connect(socketAddress, 9 * 1000)
                    logD("连接成功")

                    // 获取输出流
                    outputStream = socket.getOutputStream()
                    logD("size = ${data.size}")
                    // The payload goes out through Utils.addLenData rather than as raw bytes.
                    val requestData = Utils.addLenData(data)
                    logD("请求的数据 = ${requestData.toHexString()}")
                    outputStream.write(requestData)

                    // 读取数据
                    inputStream = socket.getInputStream()
                    val buffer = ByteArray(999)
                    // Only one read is done, into a 999-byte buffer. Any positive count is passed
                    // to Utils.isISO8583Success; zero or -1 leaves the result false.
                    val bytesRead = inputStream.read(buffer)
                    if (bytesRead > 0) {
                        logD("响应的数据 = ${buffer.toHexString()}")
                        success = Utils.isISO8583Success(buffer)
                    }else{
                        logD("bytesRead = $bytesRead")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // 关闭连接
                    socket?.close()
                    outputStream?.close()
                    inputStream?.close()
                }
                success
            }
        }


        //上传离线订单
        suspend fun uploadDeal(json: String): Boolean{
            val result = HttpHelper.postJson("/verifyapi/create_ecard_order", json)
            if (result is HttpHelper.Response.Success){
                return true
            }
            return false
        }
    }
}
