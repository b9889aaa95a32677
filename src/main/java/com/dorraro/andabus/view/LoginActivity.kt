/*
 * A start-up and login screen that, when created, starts a background service, asks for location,
 * overlay and battery-optimization exemptions, sets media volume to maximum, checks for an app
 * update and starts listening for cellular signal changes. Login is driven by EventBus events:
 * scanned codes and IC cards go to loginByCode, CPU cards go to deviceVerify, and each sends the
 * code with the device id to the server and, on success, opens the pay, main or maintenance
 * screen. The signal label is written by the listener and also redrawn every second by a loop that
 * runs between onResume and onPause; both read the shared signalName. onResume and onPause post
 * whether this screen is current, and onDestroy stops the listener and posts StopService.
 */
package com.dorraro.andabus.view

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.dcastalia.localappupdate.DownloadApk
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dravora.YNHAPI
import com.dorraro.andabus.AndaBusService
import com.dorraro.andabus.ReadCardManager
import com.dorraro.andabus.base.BaseActivity
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.RegisterEventBus
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.databinding.ActivityLoginBinding
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.Utils
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.utils.logD
import com.dorraro.andabus.utils.startActivity
import com.dorraro.andabus.utils.toHexString
import com.dorraro.andabus.utils.toast
import com.dorraro.andabus.utils.toastLong
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Socket

@RegisterEventBus
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    /**
     * 电话 管理
     */
    private val telephonyManager by lazy { getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    //信号名称
    private var signalName: String? = null
    /**
     * Kept as a field so onDestroy can pass the same instance with LISTEN_NONE to stop updates; it
     * stays null until initData creates it.
     */
    private var signalStrengthListener: SignalStrengthListener? = null

    /**
     * Starts the service before anything else, then requests location permissions; the result
     * callback is empty, so refusal does not change what this screen does.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //显示扩展状态栏
        YNHAPI.getInstance().setExtendStatusBarVisibility(YNHAPI.ExtendStatusBarVisibility.VISIBLE)

        //启动服务
        initService()

        //申请定位权限
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
            .request { _, _ -> }

        //设置软件版本
        val versionName = String.format("软件版本：%s", AppUtils.getAppVersionName())
        mBinding.tvVersionName.text = versionName

        //banner 防连点
        mBinding.banner.setOnClickListener {
            // Each banner tap disables further clicks on it for 666 ms, then enables them again.
            val v = it
            CoroutineScope(Dispatchers.Main).launch {
                v.isClickable = false
                delay(666L)
                v.isClickable = true
            }
        }

        //TextView 防连点
        mBinding.tvVersionName.setOnClickListener {
            val v = it
            CoroutineScope(Dispatchers.Main).launch {
                v.isClickable = false

                //检查更新
                checkVersion()

                delay(666L)
                v.isClickable = true
            }
        }
    }

    /**
     * Clears UserModel first, so every login on this screen starts from empty user state.
     */
    override fun initData(extras: Bundle?) {
        //清空用户信息
        UserModel.clear()

        //初始化eID
        ReadCardManager.initEid(applicationContext)

        //设置崩溃侦测 设备Id
        CrashReport.setDeviceId(this, DeviceUtils.getUniqueDeviceId())

        //设置崩溃侦测 设备型号
        CrashReport.setDeviceModel(this, DeviceUtils.getModel())

        //请求悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            // Opens the system overlay-permission page for this package only when the permission
            // is missing; this method does not wait for the user's answer.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }

        //设置音量
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Sets the music stream to its maximum level; flags 0 means no volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

        //请求后台运行
        if (!(getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(packageName)) {
            // Asks the system to exempt this package from battery optimization, only when it is
            // not already exempt.
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }

        //检查版本
        checkVersion()

        //新建信号监听器
        signalStrengthListener = SignalStrengthListener()

        //开启信号监听
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }

    /**
     * 信号监听器
     */
    inner class SignalStrengthListener : PhoneStateListener() {
        /**
         * Turns the reported level into a word: 1 to 4 map to 弱, 中, 好, 强, and any other value,
         * including 0 from a null strength, maps to 无. The NetworkUtils enum name loses its
         * NETWORK_ prefix, so NETWORK_4G at level 3 shows "4G  信号：好".
         */
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            super.onSignalStrengthsChanged(signalStrength)

            //网络类型
            val networkTypeName = NetworkUtils.getNetworkType().name.replace("NETWORK_", "")

            val signalLevel = when (signalStrength.getSignalLevel()) {
                1 -> "弱"
                2 -> "中"
                3 -> "好"
                4 -> "强"
                else -> "无"
            }

            // Stored so the once-a-second loop in checkNet can redraw the label between callbacks.
            signalName = signalLevel

            val signalLevelText = if (NetworkUtils.isConnected()) {
                String.format("%s  信号：%s", networkTypeName, signalName)
            } else {
                String.format("无网络  信号：%s", signalName)
            }

            mBinding.tvSignalLevel.text = signalLevelText
        }

        /**
         * 获取信号强度
         * @param signalStrength SignalStrength?
         * @return Int 信号强度 0:无服务  1:弱信号   2:一般   3:良好   4:强信号
         */
        private fun SignalStrength?.getSignalLevel(): Int {
            // A null strength counts as level 0, so the label falls through to 无.
            return if (this == null) {
                0
            } else {
                this.level
            }
        }
    }

    /**
     * 初始化 服务
     */
    private fun initService() {
        //启动服务
        startService(Intent(this, AndaBusService::class.java))
    }

    /**
     * 扫码或刷卡 登录
     * @param code String
     */
    private fun loginByCode(code: String) {
        // Runs in lifecycleScope, so the work is tied to this activity's lifecycle and results
        // touch the UI on the main thread; the request starts only 100 ms after ClearLog is
        // posted.
        lifecycleScope.launch {
            //清除日志
            EventBus.getDefault().post(MyEvent.ClearLog())

            delay(100L)

            val map = HashMap<String, Any>()

            //设备编号
            val deviceNumber = DeviceUtils.getUniqueDeviceId()
            map["terminal_number"] = deviceNumber

            //二维码
            map["bar_code"] = code

            // The result is either Success or Error; the else branch below relies on there being
            // no third kind.
            val response = HttpHelper.postJson("/verifyapi/login", map)

            if (response is HttpHelper.Response.Success) {
                // Fields read with getX (data, token, user_info.id, ecard_type and each entry's
                // voice, plus route_info fields when travel_type is 0) throw JSONException if
                // absent; optX fields fall back to "" or 0.
                val data = JSONObject(response.string).getJSONObject("data")

                //TOKEN
                UserModel.instance.token = data.getString("token")

                val userInfo = data.getJSONObject("user_info")

                //用户信息 id
                UserModel.instance.userId = userInfo.getString("id")

                //用户信息 昵称
                UserModel.instance.nickname = userInfo.optString("nickname")

                //用户信息 头像
                UserModel.instance.avatar = userInfo.optString("avatar")

                //登录方式
                UserModel.instance.loginType = data.optInt("login_type")

                //行程类型
                UserModel.instance.travelType = data.optInt("travel_type")

                //终端号
                UserModel.instance.terminalNumber = data.optString("ecard_terminal")

                //商户号
                UserModel.instance.businessNumber = data.optString("ecard_mchid")

                //司机编号
                UserModel.instance.driverNumber = data.optString("driver_no")

                //获取车辆自编号
                val busNo = data.optString("bus_no")

                //设置崩溃侦测 车辆自编号
                CrashReport.setUserId(busNo)

                UserModel.instance.vehicleNumber = busNo

                //支持的语音语言列表
                val ecardTypeArray = data.getJSONArray("ecard_type")

                //记录
                val voiceList = ArrayList<String>()

                // Keeps each ecard_type entry's voice in array order; an empty array gives an
                // empty list.
                for (i in 0 until ecardTypeArray.length()) {
                    val ecardType = ecardTypeArray.getJSONObject(i)
                    val voice = ecardType.getString("voice")
                    voiceList.add(voice)
                }

                UserModel.instance.voiceList = voiceList

                // driverCode is set only for codes with this prefix; otherwise it keeps the value
                // left by UserModel.clear() in initData.
                if (code.startsWith("ADADAD")) {
                    //司机码
                    UserModel.instance.driverCode = code
                }

                //行程类型为0
                if (UserModel.instance.travelType == 0) {
                    //跳转至付费页

                    //获取路线信息
                    val routeInfo = data.getJSONObject("route_info")

                    //从路线信息中取出数据
                    //路线ID
                    val routeId = routeInfo.getString("route_id")

                    //线路名称
                    val routeNumber = routeInfo.getString("route_no")

                    //全票金额
                    val fullPrice = routeInfo.getString("full_price")

                    //线路ID
                    UserModel.instance.routeId = routeId

                    //路线名字
                    UserModel.instance.routeNumber = routeNumber

                    //票价 分
                    UserModel.instance.ticketPrice =
                        Math.round(fullPrice.toDouble() * 100).toInt()

                    //支付界面
                    val intent = Intent(this@LoginActivity, PayActivity::class.java)
                    intent.putExtra("price", fullPrice)
                    intent.putExtra("is_bus", true)
                    this@LoginActivity.startActivity(intent)
                } else {
                    //启动主界面
                    this@LoginActivity.startActivity(MainActivity::class.java)
                }

                //置空 跳转至登录页面 变量
                HttpHelper.jumpToLogin.compareAndSet(true, false)

            } else {
                // Any non-Success response is treated as Error; its message is logged and shown as
                // a toast.
                val error = response as HttpHelper.Response.Error
                log(error.msg)
                toast(error.msg)
            }
        }
    }

    /**
     * 密钥验证 跳转维修界面
     * @param code String
     */
    private fun deviceVerify(code: String) {
        // Sends the card code as secret_key with the device id; on success the key and the whole
        // data object, as a JSON string, are handed to MaintenanceActivity.
        lifecycleScope.launch {
            val map = HashMap<String, Any>()

            //密钥
            map["secret_key"] = code

            //设备编号
            val deviceNumber = DeviceUtils.getUniqueDeviceId()
            map["terminal_number"] = deviceNumber

            val response = HttpHelper.postJson("/verifyapi/device_verify", map)

            if (response is HttpHelper.Response.Success) {
                val data = JSONObject(response.string).getJSONObject("data")

                //密钥页
                val intent = Intent(this@LoginActivity, MaintenanceActivity::class.java)
                intent.putExtra("secret_key", code)
                intent.putExtra("json", data.toString())
                this@LoginActivity.startActivity(intent)

            } else {
                val error = response as HttpHelper.Response.Error
                log(error.msg)
                toast(error.msg)
            }
        }
    }

    /**
     * 检查版本
     */
    public fun checkVersion() {
        // Called from initData and from taps on the version label; each call is an independent
        // request, so quick repeats can each show a dialog.
        lifecycleScope.launch {
            val map = HashMap<String, Any>()

            //设备编号
            val deviceNumber = DeviceUtils.getUniqueDeviceId()
            map["terminal_number"] = deviceNumber

            //版本名称
            val appVersionName = AppUtils.getAppVersionName()
            map["version_name"] = appVersionName

            //版本代码
            val appVersionCode = AppUtils.getAppVersionCode()
            map["version_code"] = appVersionCode

            val response = HttpHelper.get("/verifyapi/apk_version", map)

            if (response is HttpHelper.Response.Success) {
                // A missing "data" object, like missing fields, means no bound car and no update.
                val data = JSONObject(response.string).optJSONObject("data") ?: JSONObject()

                val carNumber = data.optString("car_number")

                // An empty or missing car_number shows the "no bound plate" text.
                if (carNumber.isEmpty()) {
                    mBinding.tvCarNumber.text = "暂无绑定的车牌号"
                } else {
                    mBinding.tvCarNumber.text = "绑定的车牌号：$carNumber"
                }

                // A missing apkVersionCode reads as 0, which makes dc negative, so no prompt
                // appears.
                val versionCode = data.optLong("apkVersionCode")

                //版本差在 1 到 9 之间时提示更新
                val dc = versionCode - AppUtils.getAppVersionCode()
                // Prompts only when the server is 1 to 9 versions ahead: server 105 with local 100
                // gives dc 5 and a prompt; dc 0, negative or 10 and above shows nothing. apkUrl
                // and apkVersion are required only inside this branch.
                if (dc in 1..9) {
                    val apkUrl = data.getString("apkUrl")
                    val apkVersion = data.getString("apkVersion")

                    val dialog =
                        TipDialog.getInstance("有新版本，请确认是否更新？", "更新")

                    // Only onOk is handled: the APK is downloaded under the name anda_ plus
                    // apkVersion, and StopService is posted right after the download starts.
                    dialog.setListener(supportFragmentManager, "update", object : TipDialog.Callback {
                        override fun onOk() {
                            val downloadApk = DownloadApk(this@LoginActivity)
                            downloadApk.startDownloadingApk(
                                apkUrl, "anda_$apkVersion"
                            )
                            //停止服务
                            EventBus.getDefault().post(MyEvent.StopService())
                        }
                    })
                }
            }
        }
    }

    /**
     * Assigned a new Job on every onResume and cancelled in onPause, so at most one refresh loop
     * runs while the screen is in front.
     */
    private lateinit var checkNetJob: Job

    /**
     * A single Runnable instance is kept so onPause can remove the same callback if the screen
     * pauses within the 500 ms delay.
     */
    private val setCurrentActivity = Runnable {
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(1))
    }

    /**
     * 检查 网络
     */
    private fun checkNet() {
        // Waits one second, then redraws the signal label every second until cancelled. Before the
        // first signal callback signalName is null, and %s prints it as "null".
        checkNetJob = lifecycleScope.launch {
            delay(1000L)
            while (true) {
                //网络类型
                val networkTypeName = NetworkUtils.getNetworkType().name.replace("NETWORK_", "")
                val signalLevelText = if (NetworkUtils.isConnected()) {
                    String.format("%s  信号：%s", networkTypeName, signalName)
                } else {
                    String.format("无网络  信号：%s", signalName)
                }
                mBinding.tvSignalLevel.text = signalLevelText
                delay(1000L)
            }
        }
    }

    /**
     * Restarts the refresh loop and, after 500 ms, posts SetCurrentActivity(1) to mark this screen
     * as current.
     */
    override fun onResume() {
        super.onResume()
        //检查 网络
        checkNet()

        //当前位于登陆页面 为1
        mBinding.root.postDelayed(setCurrentActivity, 500)
    }

    /**
     * Cancels the loop and any pending mark-as-current post before posting SetCurrentActivity(0),
     * so a late 1 cannot follow the 0.
     */
    override fun onPause() {
        super.onPause()
        //取消 检查 网络
        checkNetJob.cancel()
        mBinding.root.removeCallbacks(setCurrentActivity)

        //不位于登陆页面 为0
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(0))
    }

    /**
     * Unregisters the signal listener with LISTEN_NONE and posts StopService before calling
     * super.onDestroy.
     */
    override fun onDestroy() {
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE)
        //停止 Service
        EventBus.getDefault().post(MyEvent.StopService())
        super.onDestroy()
    }

    var backTime = 0L

    /**
     * Uses the default POSTING thread mode; loginByCode moves its work into lifecycleScope, so the
     * poster's thread does not matter.
     */
    @Subscribe
    fun onEvent(event: MyEvent.ScanResult) {
        //扫描二维码
        loginByCode(event.code)
    }

    /**
     * A physical card read takes the same login path as a scanned code.
     */
    @Subscribe
    fun onEvent(event: MyEvent.FindIC) {
        //刷 实体卡
        loginByCode(event.code)
    }

    /**
     * CPU card codes go to device verification and the maintenance screen, not to login.
     */
    @Subscribe
    fun onEvent(event: MyEvent.FindCPU) {
        //CPU卡 设备验证
        deviceVerify(event.code)
    }

    /**
     * 置顶 EventBus 监听
     * @param event Toast
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent.Toast) {
        //移除 置顶 数据
        EventBus.getDefault().removeStickyEvent(event)

        // Shown as a long toast, unlike the short toasts for login and verification errors.
        toastLong(event.msg)
    }

    /**
     * Keeps the status bar text light on this screen.
     */
    override fun isStatusTextBlack(): Boolean = false


    /**
     * 测试查询版本信息
     */
    fun testQueryVersion() {
        // Runs on the IO dispatcher. It builds a header, a body and a MAC from Utils.getMac, wraps
        // them with Utils.addLenData, sends the result over one socket, then logs one read of the
        // reply.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                //开头数据
                val headerData = arrayListOf(0x60, 0x00, 0x00, 0x00, 0x00)
                headerData.addAll(listOf(0x61, 0x10, 0x01, 0x00, 0x00, 0x00))

                //原始数据 去掉mac
                val sourceData = ArrayList<Byte>()
                sourceData.addAll(listOf<Byte>(0x08, 0x00))
                // Literals above 0x7F do not fit in Byte, so these lists are built as Int and
                // narrowed with toByte().
                sourceData.addAll(listOf(0x20, 0x00, 0x00, 0x00, 0x00, 0xC1, 0x00, 0x01).map { it.toByte() })
                sourceData.addAll(listOf(0x99, 0x00, 0x00).map { it.toByte() })
                //测试数据
                sourceData.addAll(listOf<Byte>(0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38))
                sourceData.addAll(
                    listOf<Byte>(
                        0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38,
                        0x39, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35
                    )
                )

                val locationData = ArrayList<Byte>()
                // Parsed two characters at a time as hex; the string length must be even, or the
                // last substring call throws.
                val sat = "000000100000000000000100070000000000100070000000000100070000000000100070000000000100070000000000100070000000000100070000"
                locationData.addAll(mutableListOf(0x9F, 0xE0, 0x78).apply {
                    for (i in sat.indices step 2) {
                        //每两个字符按十六进制解析为一个字节
                        add(sat.substring(i, i + 2).toInt(16))
                    }
                }.map { it.toByte() })

                //地理位置
                locationData.addAll(listOf(0x9F, 0xE5, 0x0A).map { it.toByte() })
                locationData.addAll(
                    listOf(0x30, 0x30, 0x30, 0x30, 0x31, 0x30, 0x30, 0x32, 0x30, 0x31).map { it.toByte() }
                )
                //添加进去
                sourceData.addAll(locationData.toByteArray().toList())

                // The MAC is computed over the body only; the header bytes are prepended outside
                // it.
                val headerBytes = headerData.map { it.toByte() }.toByteArray()
                //生成MAC 并添加进去
                val data = headerBytes + sourceData.toByteArray() + Utils.getMac(sourceData.toByteArray())

                //链接
                val socket = Socket()
                // Connect timeout is 10 000 ms; a failure throws here and ends the coroutine
                // before anything is sent.
                socket.connect(InetSocketAddress(Constants.API.CLEARING_IP, Constants.API.CLEARING_PORT), 10000)
                logD("连接成功")

                //从Socket获取OutputStream用于发送数据
                val outputStream = socket.getOutputStream()

                logD("size = ${data.size}")

                // data.size is logged before Utils.addLenData wraps the frame, so the logged size
                // does not include whatever addLenData adds.
                val sendData = Utils.addLenData(data)
                logD("请求的数据 = ${sendData.toHexString()}")

                outputStream.write(sendData)

                val inputStream = socket.getInputStream()
                val buffer = ByteArray(999)
                // A single read may return only part of the reply; -1 means end of stream. The log
                // prints the whole 999-byte buffer, including unused zero bytes.
                val bytesRead = inputStream.read(buffer)
                if (bytesRead > 0) {
                    logD("响应的数据 = ${buffer.toHexString()}")
                } else {
                    logD("bytesRead = $bytesRead")
                }

                // Reached only when no earlier step in this block threw.
                socket.close()
            }
        }
    }
}
