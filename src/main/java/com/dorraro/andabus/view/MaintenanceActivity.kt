/*
 * Shows a maintenance screen where the device picks a vehicle plate and binds itself to it over
 * HTTP, and offers an app download when a newer version is advertised. initData parses the launch
 * extras into dataList, apkUrl, apkVersion and secretKey. The click handlers set up in initView
 * later read these fields. Which plate is selected is stored on the VehicleInfo items, and the
 * adapter's click listener keeps at most one of them selected.
 */
package com.dorraro.andabus.view

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.DeviceUtils
import com.dcastalia.localappupdate.DownloadApk
import com.dravora.YNHAPI
import com.dorraro.andabus.adapter.VehicleAdapter
import com.dorraro.andabus.base.BaseActivity
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.bean.VehicleInfo
import com.dorraro.andabus.databinding.ActivityMaintenanceBinding
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.setVisibility
import com.dorraro.andabus.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MaintenanceActivity : BaseActivity<ActivityMaintenanceBinding>() {
    /**
     * Assigned only when the extras carry "secret_key"; bind reads it.
     */
    private lateinit var secretKey: String
    /**
     * Stays null unless the advertised version code is newer, in which case tapping update does
     * nothing.
     */
    private var apkUrl: String?=null
    private var apkVersion: String?=null
    private val dataList:ArrayList<VehicleInfo> = arrayListOf()

    override fun initView(savedInstanceState: Bundle?) {
        YNHAPI.getInstance().setNavigationBarVisibility(YNHAPI.NavigationBarVisibility.INVISIBLE)
        mBinding.tvExit.setOnClickListener {
            // Each handler disables the tapped view and re-enables it 666 ms later, so repeat taps
            // in that window are ignored.
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable=false
                finish()
                delay(666)
                it.isClickable=true
            }
        }
        mBinding.tvUpdate.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable=false
                apkUrl?.let { url ->
                    DownloadApk(this@MaintenanceActivity).startDownloadingApk(url,"anda_$apkVersion")
                    EventBus.getDefault().post(MyEvent.StopService())
                }
                delay(666)
                it.isClickable=true
            }
        }
        mBinding.tvBind.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable=false
                // Takes the first selected item; initData puts any already-bound plate at index 0
                // with its flag set.
                val selected = dataList.firstOrNull { data -> data.isSelected }
                if (selected==null){
                    toast("请选择车牌")
                } else {
                    // bind suspends until the HTTP reply arrives, so the 666 ms lockout only
                    // starts after the request ends.
                    bind(selected.name)
                }
                delay(666)
                it.isClickable=true
            }
        }
    }

    override fun initData(extras: Bundle?) {
        mBinding.tvUuid.text =String.format("UUID：%s", DeviceUtils.getUniqueDeviceId())
        extras?.getString("secret_key") ?.let { secretKey = it }
        extras?.getString("json") ?.let {
            val json = JSONObject(it)
            val apkVerCode = json.optLong("apkVersionCode")
            // optLong yields 0 when the key is absent, so no update is offered then; an equal
            // version code is not offered either.
            if (apkVerCode > com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
                mBinding.tvUpdate.setVisibility(true)
                apkUrl = json.getString("apkUrl")
                apkVersion = json.getString("apkVersion")
            }

            // optString yields an empty string when the key is missing, which leaves the tip text
            // unchanged.
            val carNumber = json.optString("car_number")
            if (carNumber.isNotEmpty()){
                mBinding.tvTip.text="当前已绑定的车牌号：$carNumber"
            }


            val jsonArray = json.getJSONArray("carNumberList")
            var i = 0
            val count = jsonArray.length()
            while (i < count) {
                val carData = jsonArray.getJSONObject(i)
                val name = carData.getString("name")
                // The bound plate moves to the front and is preselected, e.g. A, B, C with
                // car_number B becomes B (selected), A, C.
                if (carNumber == name){
                    dataList.add(0,VehicleInfo(name, true))
                }else{
                    dataList.add(VehicleInfo(name, false))
                }
                i++
            }
            mBinding.recyclerView.layoutManager = GridLayoutManager(this@MaintenanceActivity, 3)
            mBinding.recyclerView.adapter = VehicleAdapter().apply {
                setDataList(dataList)
                // Clears every flag and then sets the one on the clicked item, so selection stays
                // single.
                setItemClickListener { data, position ->
                    mDataList.forEach {
                        it.isSelected=false
                    }
                    data.isSelected=true
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun isStatusTextBlack(): Boolean {
        return false
    }

    private suspend fun bind(carNumber: String){
        coroutineScope {
            val map = HashMap<String,String>()
            map["terminal_number"] = DeviceUtils.getUniqueDeviceId()
            map["secret_key"] = secretKey
            map["car_number"] = carNumber
            val response = HttpHelper.postJson(
                "/verifyapi/bind_device",
                map
            )
            // Success shows the server's "msg", Error shows its own message, and any other
            // response shows nothing.
            if (response is HttpHelper.Response.Success){
                val dataJson = JSONObject(response.string)
                toast(dataJson.optString("msg"))
            }
            if (response is HttpHelper.Response.Error){
                toast(response.msg)
            }
        }
    }
}
