/*
 * Shows the signed-in driver's name, ID and avatar, fetches this device's routes from the
 * ticket-activity endpoint and lists them. getData cancels any earlier load, refills the shared
 * routeList through getTicketActivity, then switches between the empty text and the list with its
 * go button. The go button hands the first route that has a classesId to go, which stores its ids
 * on UserModel.instance before opening PayActivity. Logout clears UserModel only after the server
 * reports success. Lifecycle callbacks post EventBus events so other components know when this
 * screen is current and when it is destroyed.
 */
package com.dorraro.andabus.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorraro.andabus.adapter.ClassesAdapter
import com.dorraro.andabus.base.BaseActivity
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.bean.BusRoute
import com.dorraro.andabus.databinding.ActivityMainBinding
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.utils.logD
import com.dorraro.andabus.utils.setVisibility
import com.dorraro.andabus.utils.toast
import com.dorraro.andabus.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * The observers are attached only when this property is first read, and only once, because a
     * lazy block runs a single time. Each observer uses this activity as its lifecycle owner, so
     * it stops receiving updates when the activity is destroyed.
     */
    private val viewModel by lazy {
        val vm = ViewModelProvider(this)[MainViewModel::class.java]
        vm.liveDataFinishLater.observe(this) { delayFinish = it }
        vm.liveDataFinishNow.observe(this) { finish() }
        vm.liveDataRefreshFinished.observe(this) { refreshFinish() }
        vm.liveDataLoadMoreFinished.observe(this) { loadMoreFinish() }
        vm.liveDataShowContentLayout.observe(this) { showContentLayout(it) }
        vm.liveDataLoadingString.observe(this) { loadingString -> showLoading(loadingString) }
        vm.liveDataShowLoading.observe(this) { if (it) showLoading() else hideLoading() }
        vm
    }

    /**
     * Shared by getData, getTicketActivity, getBusClasses and the go button. The same list is
     * passed to ClassesAdapter. Every change to it happens in coroutines on the main dispatcher.
     */
    val routeList = ArrayList<BusRoute>()

    override fun isStatusTextBlack() = false

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setNavBarVisibility(this, false)
        mBinding.tvDriverLogout.setOnClickListener {
            // Disabling the view for 666 ms blocks repeated taps. The dialog is shown without
            // waiting for an answer, and only its onOk callback triggers logout.
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                TipDialog.getInstance("请确认是否退出此账号？", "退出").setListener(supportFragmentManager, "换班", object : TipDialog.Callback {
                    override fun onOk() {
                        logout()
                    }
                })
                delay(666L)
                it.isClickable = true
            }
        }
        mBinding.tvRefresh.setOnClickListener() {
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                getData()
                delay(666L)
                it.isClickable = true
            }
        }
        mBinding.tvGo.setOnClickListener() {
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                // Inside this lambda, it is a BusRoute, and the clicked view is shadowed. For
                // routes whose classesId values are null, 5 and 7, the route with 5 is picked.
                val route = routeList.firstOrNull { it.classesId != null }
                if (route == null) {
                    toast("请选择班次")
                }else{
                    go(route)
                }
                delay(666L)
                // Here it is the clicked view again, so the button becomes tappable after the
                // delay.
                it.isClickable = true
            }
        }
    }

    override fun initData(extras: Bundle?) {
        val userModel = UserModel.instance
        mBinding.tvDriverName.text = userModel.nickname
        // For a userId of 42, this shows "ID 42".
        mBinding.tvDriverId.text = "ID %s".format(userModel.userId)
        mBinding.ivDriverAvatar.load(userModel.avatar)

        getData()
    }

    override fun onResume() {
        super.onResume()
        // Code 2 marks this screen as the current activity. onPause posts 0 to clear it.
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(2))
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(0))
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells subscribers that the driver is no longer on duty once this screen is gone.
        EventBus.getDefault().post(MyEvent.DriverGoWork(false))
    }

    fun getData() {
        // The running load is kept in the refresh button's tag so a new load cancels it
        mBinding.tvRefresh.tag?.let { (it as Job).cancel() }
        // Clearing first means the list only ever holds the latest response; a failed request (its
        // message toasted) or an empty "list" falls through to the empty state below.
        mBinding.tvRefresh.tag = lifecycleScope.launch {
            routeList.clear()
            getTicketActivity()

            if (routeList.isEmpty()) {
                logD("isEmpty")
                mBinding.tvEmpty.setVisibility(true)
                mBinding.tvGo.setVisibility(false)
            } else {
                mBinding.tvEmpty.setVisibility(false)
                mBinding.tvGo.setVisibility(true)
                // A new layout manager and adapter are created on each successful load, so the
                // view shows the freshly filled routeList.
                mBinding.recyclerView.layoutManager = LinearLayoutManager(this@MainActivity)
                mBinding.recyclerView.adapter = ClassesAdapter().apply { setDataList(routeList) }
            }
        }
    }

    private suspend fun getTicketActivity() {
        val params = HashMap<String, String>().apply {
            // The device's unique id identifies this terminal, so the server returns the routes
            // for this device.
            put("terminal_number", DeviceUtils.getUniqueDeviceId())
        }
        HttpHelper.get("/verifyapi/get_ticket_activity", params).let {
            when (it) {
                is HttpHelper.Response.Success -> {
                    val jsonObject = JSONObject(it.string)
                    // A missing "data", like a missing "list" below, leaves routeList empty.
                    val data = jsonObject.optJSONObject("data") ?: return
                    val arr = data.optJSONArray("list")
                    arr ?: return
                    if (arr.length() == 0) return
                    for (i in 0 until arr.length()) {
                        // Each element is turned back into a JSON string and parsed by Gson into a
                        // BusRoute, which keeps the server's order in routeList.
                        val jsonData = arr.get(i).toString()
                        val route = Gson().fromJson<BusRoute>(jsonData, object : TypeToken<BusRoute>() {}.type)
                        routeList.add(route)
                    }
                }

                is HttpHelper.Response.Error -> {
                    // routeList was already cleared in getData, so after this toast the screen
                    // falls through to the empty state.
                    toast(it.msg)
                }
            }
        }
    }

    /**
     * Unlike getTicketActivity, this appends at most one route, the first list element, and flags
     * it as a bus with isBus.
     */
    private suspend fun getBusClasses() {
        val params = HashMap<String, String>().apply {
            put("terminal_number", DeviceUtils.getUniqueDeviceId())
        }
        HttpHelper.get("/verifyapi/get_bus_classes", params).let {
            when (it) {
                is HttpHelper.Response.Success -> {
                    val jsonObject = JSONObject(it.string)
                    val data = jsonObject.optJSONObject("data") ?: return
                    val arr = data.optJSONArray("list")
                    // A missing or empty list adds nothing and returns without any message.
                    if (arr == null || arr.length() <= 0) {
                        return
                    }
                    val jsonData = arr.get(0).toString()
                    val route = Gson().fromJson<BusRoute>(jsonData, object : TypeToken<BusRoute>() {}.type)
                    route.isBus = true
                    routeList.add(route)
                }

                is HttpHelper.Response.Error -> {
                    toast(it.msg)
                }
            }
        }
    }

    /**
     * On success, the user data is cleared before the activity finishes. On error, the message is
     * logged and toasted, and the screen stays open.
     */
    fun logout() {
        lifecycleScope.launch {
            HttpHelper.get("/verifyapi/logout").let {
                when (it) {
                    is HttpHelper.Response.Success -> {
                        UserModel.clear()
                        finish()
                    }

                    is HttpHelper.Response.Error -> {
                        log(it.msg)
                        toast(it.msg)
                    }
                }
            }
        }
    }

    fun go(route: BusRoute) {
        lifecycleScope.launch {
            with(UserModel.instance) {
                routeId = route.routeId
                // The !! throws if classesId is null. The go button only passes routes whose
                // classesId is non-null.
                classesId = route.classesId!!
            }
            // PayActivity receives the route's fullPrice as "price", and "is_bus" is always false
            // here.
            startActivity(Intent(this@MainActivity, PayActivity::class.java).apply {
                putExtra("price", route.fullPrice)
                putExtra("is_bus", false)
            })
        }
    }

    private fun tipNoClasses() {

    }

}
