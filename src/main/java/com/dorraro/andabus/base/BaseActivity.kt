/*
 * Provides a generic Activity base that inflates the subclass's ViewBinding from its class, wires
 * an optional back icon, and then calls initView and initData in that order. EventBus registration
 * follows onResume and onPause, but only when the subclass carries RegisterEventBus, which is
 * looked up once in onCreate. One loading dialog is kept in a field and shown or hidden on demand.
 * showContentLayout toggles the binding root's direct children, and the public delayFinish flag
 * makes onStop finish the activity.
 */
package com.dorraro.andabus.base

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.dorraro.andabus.R
import com.dorraro.andabus.utils.DialogUtils
import com.dorraro.andabus.utils.ViewBindingCreator
import com.dorraro.andabus.utils.log
import com.dorraro.andabus.utils.logD
import com.dorraro.andabus.utils.setVisibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 抽象基类 Activity
 *
 * 1. 使用 activity 的时候需要 AndroidManifest 里注册一下
 * 2. [initView] 和 [initData] 必须实现
 * 3. 类上标注了 [RegisterEventBus] 时，会在 onResume 注册、在 onPause 注销 EventBus
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    private var mEmptyView: View? = null
    private var mErrorView: View? = null

    private var mDialog: Dialog? = null // loading 的 dialog
    private var mRegisterEventBus: RegisterEventBus? = null // 是否注册了 EventBus

    protected open fun isStatusTextBlack(): Boolean {
        return true
    }

    var delayFinish = false

    protected lateinit var mBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏字体颜色
        BarUtils.setStatusBarLightMode(this, isStatusTextBlack())

        // The annotation is read once per instance, and onResume and onPause only test it for
        // null, so its presence alone decides EventBus registration.
        mRegisterEventBus = javaClass.getAnnotation(RegisterEventBus::class.java)

        // 初始化 ViewBinding
        mBinding = ViewBindingCreator.create(this.javaClass, layoutInflater)
        // mBinding is lateinit and must be assigned here, before initView and showContentLayout
        // read it; any read before this line throws.
        setContentView(mBinding.root)

        // findViewById returns null when the layout has no iv_back view, so the safe call simply
        // skips wiring a back handler.
        mBinding.root.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // The icon is disabled, back handling runs, and the icon is re-enabled 666 ms later on
            // the main thread, so repeated taps inside that window are ignored.
            CoroutineScope(Dispatchers.Main).launch {
                it.isClickable = false
                onBackPressed()
                delay(666)
                it.isClickable = true
            }
        }

        // initView runs before initData, and initData gets the launching intent's extras, which
        // may be null.
        initView(savedInstanceState)
        initData(intent.extras)
    }

    // 这个方法设置了底部的操作栏的颜色相关的信息
    open fun getNavBarColor() = "#FFFFFF"
    open fun getNavBarLightMode() = true
    /**
     * true gives a white bar in light mode, and false gives a black bar with light mode off.
     */
    fun setBarLightMode(isLight: Boolean) {
        if (isLight) {
            BarUtils.setNavBarColor(this, Color.parseColor("#FFFFFF"))
            BarUtils.setNavBarLightMode(this, true)
        } else {
            BarUtils.setNavBarColor(this, Color.parseColor("#000000"))
            BarUtils.setNavBarLightMode(this, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // 日志
        logD(this.javaClass.simpleName + "--onResume")

        // The isRegistered check stops a second resume from registering the same instance twice.
        if (mRegisterEventBus != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // 日志
        logD(this.javaClass.simpleName + "--onStart")
    }

    override fun onPause() {
        super.onPause()
        logD(this.javaClass.simpleName + "--onPause")

        // Unregistering on pause means events posted while this activity is paused or stopped are
        // not delivered to it.
        if (mRegisterEventBus != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStop() {
        super.onStop()
        logD(this.javaClass.simpleName + "--onStop")
        // delayFinish lets finishing wait until the activity is no longer visible, for example
        // once another activity covers it.
        if (delayFinish) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logD(this.javaClass.simpleName + "--onDestroy")
    }

    /**
     * 加载更多
     */
    fun loadMoreFinish() {
    }

    /**
     * 下拉刷新
     */
    fun refreshFinish() {
    }

    /**
     * 展示或者隐藏页面内容
     */
    fun showContentLayout(show: Boolean) {
        try {
            // 遍历一级子控件，将全部的子控件隐藏 or 显示
            // 不要隐藏子控件中为 don't hide 的控件（如 Banner，自定义的控件等）
            val contentView = mBinding.root
            // Only direct children of the root are visited. If the root is not a ViewGroup, the
            // cast throws and the catch below logs it.
            for (index in 0 until (contentView as ViewGroup).childCount) {
                val childView: View = contentView.getChildAt(index)
                // A child whose tag's string form equals "don't hide" keeps its current visibility
                // for both show and hide.
                if (childView.tag != null && childView.tag.toString() == "don't hide") {
                    continue
                } else {
                    childView.setVisibility(show)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            log(e.message)
        }
    }

    open fun showLoading(str: String = "加载中…") {
        // The dialog is created once and reused; each call's text replaces the last one's.
        if (mDialog == null) {
            mDialog = DialogUtils.loading(this, str)
        }
        mDialog?.apply {
            // The text is set before the showing check, so the message updates even while the
            // dialog is already on screen.
            findViewById<TextView>(R.id.text).text = str
            if (!isShowing) {
                show()
            }
        }
    }

    open fun hideLoading() {
        // When the dialog was never created or is already hidden, this does nothing.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    /**
     * 初始化视图
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    protected abstract fun initData(extras: Bundle?)
}
