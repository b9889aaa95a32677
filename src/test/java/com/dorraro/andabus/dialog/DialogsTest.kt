/*
 * Robolectric tests for the app's dialog fragments and toast helpers, all shown on a ProbeActivity
 * built for each test. TipDialog, AskDialog and the Utils.showAskDialog forms are checked for
 * their texts, the order of their callbacks and whether they close. The base hint and bottom-sheet
 * dialogs are checked with small subclasses for inflating the subclass binding. The last test
 * covers the loading dialog and toasts, which are read back with toastText. The helpers find views
 * inside each fragment's dialog, click them and then run the main looper, because dismissal is
 * posted.
 */
package com.dorraro.andabus.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.dorraro.andabus.R
import com.dorraro.andabus.base.ProbeActivity
import com.dorraro.andabus.base.toastText
import com.dorraro.andabus.databinding.DialogAskTextBinding
import com.dorraro.andabus.utils.DialogUtils
import com.dorraro.andabus.utils.TOAST
import com.dorraro.andabus.utils.Utils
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

class HintProbe : BaseHintDialog<DialogAskTextBinding>() {
    var clicks = 0
    /**
     * The listener is set in init so it is in place before the dialog's views are created.
     */
    init { mOnClickListener = View.OnClickListener { clicks++ } }
}

class SheetProbe : BaseBottomSheetDialog<DialogAskTextBinding>()

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own resumed activity.
     */
    private val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
    private val fm get() = activity.supportFragmentManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun DialogFragment.text(id: Int) = requireDialog().findViewById<TextView>(id).text.toString()
    private fun DialogFragment.click(id: Int) { requireDialog().findViewById<View>(id).performClick(); idle() }
    /**
     * Utils.showAskDialog is expected to add its dialog under the tag "AskDialog".
     */
    private fun ask() = fm.findFragmentByTag("AskDialog") as AskDialog?

    @Test
    fun tipDialogShowsTextsAndCallsBack() {
        val calls = mutableListOf<String>()
        val cb = object : TipDialog.Callback {
            override fun onOk() { calls += "ok" }
            override fun onCancel() { calls += "cancel" }
        }
        // The second argument sets the OK button text; the one-argument form below is expected to
        // fall back to "确定".
        val tip = TipDialog.getInstance("请确认是否退出？", "退出")
        tip.setListener(fm, "logout", cb)
        idle()
        assertEquals("请确认是否退出？", tip.text(R.id.tv_content))
        assertEquals("退出", tip.text(R.id.tv_ok))
        // OK calls onOk and removes the fragment.
        tip.click(R.id.tv_ok)
        assertNull(fm.findFragmentByTag("logout"))

        val plain = TipDialog.getInstance("有新版本")
        plain.setListener(fm, "update", cb)
        idle()
        assertEquals("确定", plain.text(R.id.tv_ok))
        // The close icon calls onCancel and closes the dialog.
        plain.click(R.id.tv_close)
        assertEquals(listOf("ok", "cancel"), calls)
        assertNull(fm.findFragmentByTag("update"))
    }

    @Test
    fun askDialogThroughEachUtilsForm() {
        val calls = mutableListOf<String>()
        // The dismiss listener is expected to run before the right-button action.
        Utils.showAskDialog("确认换班？", fm, { calls += "right" }, object : AskDialog.DismissListener {
            override fun onDismiss() { calls += "dismiss" }
        })
        idle()
        val d = ask()!!
        // Without explicit texts the title and buttons take these defaults.
        assertEquals(listOf("提示", "确认换班？", "取消", "确认"), listOf(R.id.tv_title, R.id.tv_content, R.id.tv_left, R.id.tv_right).map { d.text(it) })
        d.click(R.id.tv_right)
        assertEquals(listOf("dismiss", "right"), calls)
        assertNull(ask())

        Utils.showAskDialog("删除？", fm) { calls += "right2" }
        idle()
        // With no left action, the left button just closes the dialog.
        ask()!!.click(R.id.tv_left)
        assertNull(ask())

        Utils.showAskDialog("上传？", "稍后", "上传", fm) { calls += "upload" }
        idle()
        assertEquals(listOf("稍后", "上传"), listOf(ask()!!.text(R.id.tv_left), ask()!!.text(R.id.tv_right)))
        ask()!!.click(R.id.tv_right)

        // The boolean flag lays the button row out right to left; the null dismiss listener means
        // the later calls add only their own entries.
        Utils.showAskDialog("退出？", "退出", "留下", true, fm, { calls += "left" }, null)
        idle()
        val rtl = ask()!!
        assertEquals(ViewCompat.LAYOUT_DIRECTION_RTL, rtl.requireDialog().findViewById<View>(R.id.layout_btn).rawLayoutDirection)
        rtl.click(R.id.tv_left)
        assertEquals(listOf("dismiss", "right", "upload", "left"), calls)
        assertNull(ask())
    }

    @Test
    fun nonCancelableAskDialogLeavesClosingToTheListener() {
        var tag: Any? = null
        // Non-cancelable: the close icon is hidden and neither a click outside nor the right
        // button closes it, so closing is left to the listener.
        val d = AskDialog.Builder().setTitle("警告").setContent("卡片异常").setCancelable(false)
            .setOnRightClickListener { tag = it.tag }.show(fm)
        idle()
        assertEquals("警告", d.text(R.id.tv_title))
        assertEquals(View.GONE, d.requireDialog().findViewById<View>(R.id.iv_close).visibility)
        d.requireView().performClick()
        // The listener receives the clicked view, whose tag is expected to be the dialog itself.
        d.click(R.id.tv_right)
        assertSame(d, tag)
        assertSame(d, ask())
        assertFalse(d.isCancelable)
    }

    @Test
    fun askDialogShowingWhenTheScreenIsRecreatedClosesItself() {
        val screen = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        Utils.showAskDialog("确认换班？", screen.get().supportFragmentManager) { }
        idle()
        // After the activity is recreated, the restored AskDialog is expected to remove itself.
        screen.recreate()
        idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("AskDialog"))
    }

    @Test
    fun hintAndBottomSheetInflateTheSubclassBinding() {
        val hint = HintProbe()
        hint.show(fm, "hint")
        idle()
        // The base hint dialog places the subclass binding inside fl_container.
        assertTrue(hint.requireDialog().findViewById<View>(R.id.fl_container).findViewById<View>(R.id.tv_content) != null)
        // The OK button runs the subclass's mOnClickListener and closes the hint.
        hint.click(R.id.tv_ok)
        assertEquals(1, hint.clicks)
        assertNull(fm.findFragmentByTag("hint"))

        val sheet = SheetProbe()
        sheet.show(fm, "sheet")
        idle()
        // For the bottom sheet, the subclass binding's root is itself the fragment's view.
        assertEquals(R.id.tv_content, sheet.requireView().id)
    }

    @Test
    fun loadingDialogAndToasts() {
        activity.showLoading()
        val loading = ShadowDialog.getLatestDialog()
        // With no text given, loading shows "加载中…"; the second call reuses the same dialog and
        // only changes its text.
        assertEquals("加载中…", loading.findViewById<TextView>(R.id.text).text.toString())
        activity.showLoading("支付中")
        assertEquals("支付中", loading.findViewById<TextView>(R.id.text).text.toString())
        activity.hideLoading()
        assertFalse(loading.isShowing)
        // DialogUtils.loading builds a dialog with the given text, or the same default when none
        // is given.
        assertEquals("上传中", DialogUtils.loading(activity, "上传中").findViewById<TextView>(R.id.text).text.toString())
        assertEquals("加载中…", DialogUtils.loading(activity).findViewById<TextView>(R.id.text).text.toString())

        // A message naming an UnknownHostException is replaced by the fixed "设备断网" text, while
        // plain messages are shown unchanged.
        TOAST.showShort("java.net.UnknownHostException: bus-api.example")
        assertEquals("设备断网", toastText())
        TOAST.showLong("余额不足")
        assertEquals("余额不足", toastText())
        TOAST.tip("请上车")
        assertEquals("请上车", toastText())
    }
}
