/*
 * Robolectric tests for the shared activity, fragment and view-model base classes. ProbeBinding
 * builds a three-part layout in code, and ProbeActivity and ProbeFragment use it to check back
 * handling, EventBus registration, content hiding, the loading dialog and finishing driven by
 * view-model LiveData. Further tests cover the coroutine launch helpers and the list-posting
 * extensions on MutableLiveData. The file-level toastText helper reads the latest toast through
 * ToastUtils' private fields, and the dialog tests use it too.
 */
package com.dorraro.andabus.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.dorraro.andabus.R
import com.dorraro.andabus.bean.BaseListBean
import com.dorraro.andabus.bean.PageListBean
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.TOAST
import com.dorraro.andabus.waitUntil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference

/** A binding built in code: a back button, a plain child and a child tagged "don't hide". */
class ProbeBinding(private val root: FrameLayout) : ViewBinding {
    /**
     * Supplies the FrameLayout built in inflate as the binding root.
     */
    override fun getRoot() = root

    companion object {
        /**
         * JvmStatic makes these real static methods, with the same shape as the inflate methods of
         * generated bindings.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ProbeBinding(FrameLayout(inflater.context).apply {
                // Child 0 is the back button; child 1 is the view the test expects
                // showContentLayout(false) to leave visible.
                addView(ImageView(context).apply { id = R.id.iv_back })
                addView(TextView(context).apply { tag = "don't hide" })
            })
    }
}

/**
 * The test expects this annotation to register the activity on the default EventBus only while it
 * is resumed.
 */
@RegisterEventBus
class ProbeActivity : BaseActivity<ProbeBinding>() {
    val vm by baseViewModel<BaseViewModel>()
    val events = mutableListOf<String>()
    /**
     * Exposes the protected mBinding so tests can reach the root and its children.
     */
    val binding get() = mBinding
    override fun initView(savedInstanceState: Bundle?) {}
    override fun initData(extras: Bundle?) {}

    @Subscribe
    fun onToast(e: MyEvent.Toast) { events += e.msg }
}

class ProbeFragment : BaseFragment<ProbeBinding>() {
    val vm by baseViewModel<BaseViewModel>()
    var args: Bundle? = null
    val binding get() = mBinding
    override fun initView() {}
    override fun initData(extras: Bundle?) { args = extras }
}

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {
    /**
     * Runs every task queued on the main looper, for work the base classes post rather than run at
     * once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun activityBindsBackEventBusContentAndDelayedFinish() {
        val controller = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        val a = controller.get()
        val root = a.binding.root
        // The binding root is set as the content view, so it is the content frame's first child.
        assertSame(root, a.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) })

        EventBus.getDefault().post(MyEvent.Toast("hi"))
        // The post arrives on the same thread and with no queue, so the event is already recorded
        // when post returns.
        assertEquals(listOf("hi"), a.events)

        a.showContentLayout(false)
        assertEquals(View.GONE, root.getChildAt(0).visibility)
        assertEquals(View.VISIBLE, root.getChildAt(1).visibility)
        a.showContentLayout(true)
        assertEquals(View.VISIBLE, root.getChildAt(0).visibility)

        controller.pause()
        assertFalse(EventBus.getDefault().isRegistered(a))
        controller.resume()
        // Finishing "later" waits until the screen is stopped: it is not finishing while resumed,
        // and it is after pause and stop.
        a.vm.liveDataFinishLater.value = true
        assertFalse(a.isFinishing)
        controller.pause().stop()
        assertTrue(a.isFinishing)

        val b = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // The back button's finish is posted, so the looper has to run before the check.
        b.findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertTrue(b.isFinishing)
        val c = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // Finishing "now" takes effect as soon as the value is set.
        c.vm.liveDataFinishNow.value = true
        assertTrue(c.isFinishing)
    }

    @Test
    fun viewModelSignalsDriveLoadingOfActivityAndFragment() {
        val a = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // Setting the loading text both shows the dialog and writes the text into it.
        a.vm.liveDataLoadingString.value = "上传中"
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("上传中", dialog.findViewById<TextView>(R.id.text).text.toString())
        a.vm.liveDataShowLoading.value = false
        assertFalse(dialog.isShowing)
        a.vm.liveDataShowContentLayout.value = false
        assertEquals(View.GONE, a.binding.root.getChildAt(0).visibility)

        val f = ProbeFragment().apply { arguments = Bundle().apply { putString("k", "v") } }
        // commitNow creates the fragment's view at once, so its binding and arguments can be
        // checked straight away.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        assertSame(f.binding.root, f.view)
        assertEquals("v", f.args!!.getString("k"))
        // The fragment's view model drives the same dialog the activity showed.
        f.vm.liveDataShowLoading.value = true
        assertTrue(dialog.isShowing)
        f.vm.liveDataShowLoading.value = false
        assertFalse(dialog.isShowing)
        // the fragment's view goes with it to the back stack and comes back new
        a.supportFragmentManager.beginTransaction().replace(android.R.id.content, ProbeFragment()).addToBackStack(null).commit()
        idle()
        a.supportFragmentManager.popBackStackImmediate()
        f.vm.liveDataShowLoading.value = true
        assertTrue(dialog.isShowing)
    }

    @Test
    fun coroutineHelpersCloseLoadingAndReportApiErrors() {
        val vm = BaseViewModel()
        // launchWithLoading records its text and hides the loading again once the block ends.
        vm.launchWithLoading("读取中") { }
        waitUntil { vm.liveDataShowLoading.value == false }
        assertEquals("读取中", vm.liveDataLoadingString.value)

        vm.loading { }
        waitUntil { vm.liveDataShowContentLayout.value == true }
        vm.launchWithRefresh { }
        vm.launchWithLoadMore { }
        vm.launch { }
        waitUntil { vm.liveDataRefreshFinished.value == true && vm.liveDataLoadMoreFinished.value == true }

        vm.liveDataShowLoading.value = true
        // An ApiException goes into liveDataException with its code, and its message is shown as a
        // toast.
        vm.launchOnIO { throw HttpHelper.ApiException(201, "司机未登录") }
        waitUntil { vm.liveDataException.value != null }
        assertEquals(201, vm.liveDataException.value!!.code)
        waitUntil { vm.liveDataShowLoading.value == false }
        assertEquals("司机未登录", toastText())

        val other = BaseViewModel()
        // Any other error leaves liveDataException empty, though loading is still hidden.
        other.launch(showLoading = true) { error("boom") }
        waitUntil { other.liveDataShowLoading.value == false }
        assertNull(other.liveDataException.value)

        // a screen's block still waiting when the screen closes ends without a message
        val screen = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        screen.get().launch { delay(60_000) }
        idle()
        // A known toast is shown first, so any message from the cancelled block would replace it.
        TOAST.showShort("读卡中")
        screen.pause().stop().destroy()
        assertEquals("读卡中", toastText())
    }

    @Test
    fun postListFormsPostEmptyForMissingData() {
        val live = MutableLiveData<List<Int>>()
        // A null list posts an empty list; postValue only lands once the main looper runs.
        live.postList(null)
        idle()
        assertEquals(emptyList<Int>(), live.value)
        live.postListBean(BaseListBean(listOf(1, 2)))
        idle()
        assertEquals(listOf(1, 2), live.value)
        // A null bean or a null page object posts nothing, so the earlier value stays.
        live.postListBean(null)
        live.postPageList(null)
        idle()
        assertEquals(listOf(1, 2), live.value)
        // A page object whose list is null posts an empty list.
        live.postPageList(PageListBean(null))
        idle()
        assertEquals(emptyList<Int>(), live.value)
    }
}

/** The text of the latest toast shown through the app's TOAST helper. */
fun toastText(): String {
    // Runs the looper so a toast still waiting to show is in place before it is read.
    shadowOf(Looper.getMainLooper()).idle()
    val texts = mutableListOf<String>()
    fun walk(v: View) {
        if (v is TextView) texts += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    // ToastUtils keeps its latest toast in a private static weak reference; this fails if that
    // toast has been collected or none was shown.
    val toast = (ToastUtils::class.java.getDeclaredField("sWeakToast").apply { isAccessible = true }
        .get(null) as WeakReference<*>).get()!!
    // Collects the text of every TextView under the toast's view, joined with ", ".
    walk(Class.forName("com.blankj.utilcode.util.ToastUtils\$AbsToast").getDeclaredField("mToastView")
        .apply { isAccessible = true }.get(toast) as View)
    return texts.joinToString()
}
