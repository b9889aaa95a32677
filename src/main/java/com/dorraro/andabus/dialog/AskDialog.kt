/*
 * Shows a two-button confirm dialog whose title, content, button texts, layout direction,
 * cancelability and callbacks are gathered on a Builder and read back when the dialog's views are
 * created. Builder.show builds the dialog from that builder and shows it through the given
 * FragmentManager, so all setters must run before show. Each click handler on the root layout, the
 * dialog layout and both buttons launches a main-thread coroutine that disables the tapped view
 * for 666 ms to swallow repeated taps. The builder's dismiss listener is called from onDismiss.
 */
package com.dorraro.andabus.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.dorraro.andabus.databinding.DialogAskTextBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * comment：询问弹框
 */
class AskDialog private constructor(private val mBuilder: Builder) : BaseAskDialog<DialogAskTextBinding>() {
    /**
     * Used by the fragment manager to recreate a showing dialog, e.g. after a rotation; the
     * builder's texts and listeners are gone then, so onCreate closes the dialog.
     */
    constructor() : this(Builder())

    /**
     * Called on every dismissal, whichever button or action closed the dialog.
     */
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * All fields are public vars with the defaults shown, and each setter returns the builder so
     * calls can be chained.
     */
    class Builder {
        var mTitle: String = "提示"
        var mLeftText: String = "取消"
        var mRightText: String = "确认"
        /**
         * When false, back and outside cancel are turned off, the close icon is hidden and button
         * taps no longer dismiss, so listeners must close the dialog through the view tag.
         */
        var mCancelable = true
        /**
         * Null leaves the content empty; a Spannable also gets LinkMovementMethod so its clickable
         * spans respond to taps.
         */
        var mContent: CharSequence? = null
        var mOnLeftClickListener: View.OnClickListener? = null
        var mOnRightClickListener: View.OnClickListener? = null
        var isRTL = false
        var mDismissListener: DismissListener? = null

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        fun setLeftText(leftText: String): Builder {
            mLeftText = leftText
            return this
        }

        fun setRightText(rightText: String): Builder {
            mRightText = rightText
            return this
        }

        fun setRTL(isRTL: Boolean): Builder {
            this.isRTL = isRTL
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            mContent = content
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            mCancelable = cancelable
            return this
        }

        fun setOnLeftClickListener(onLeftClickListener: View.OnClickListener?): Builder {
            mOnLeftClickListener = onLeftClickListener
            return this
        }

        fun setOnRightClickListener(onRightClickListener: View.OnClickListener?): Builder {
            mOnRightClickListener = onRightClickListener
            return this
        }

        fun setDismissListener(dismissListener: DismissListener?): Builder {
            mDismissListener = dismissListener
            return this
        }

        /**
         * The class simple name is the fragment tag, so every AskDialog shown at once uses the
         * same tag.
         */
        fun show(fragmentManager: FragmentManager): AskDialog {
            val dialog = AskDialog(this)
            dialog.show(fragmentManager, dialog.javaClass.simpleName)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dismissAllowingStateLoss avoids the exception plain dismiss would throw if state has
        // already been saved.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化控件
        mBinding.tvContent.text = mBuilder.mContent
        if (mBuilder.mContent is Spannable) {
            mBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        }
        // Only the button row's direction is set, and false leaves whatever direction it inherits.
        if (mBuilder.isRTL) {
            ViewCompat.setLayoutDirection(mBaseLayoutBinding.layoutBtn, ViewCompat.LAYOUT_DIRECTION_RTL)
        }
        mBaseLayoutBinding.tvLeft.text = mBuilder.mLeftText
        mBaseLayoutBinding.tvRight.text = mBuilder.mRightText
        mBaseLayoutBinding.tvTitle.text = mBuilder.mTitle

        if (!mBuilder.mCancelable) {
            isCancelable = false
            // These taps only block the view for 666 ms, so touching outside never closes a
            // non-cancelable dialog.
            mBaseLayoutBinding.root.setOnClickListener { v ->
                CoroutineScope(Dispatchers.Main).launch {
                    v.isClickable = false
                    delay(666)
                    v.isClickable = true
                }
            }
            mBaseLayoutBinding.layoutDialog.setOnClickListener { v ->
                CoroutineScope(Dispatchers.Main).launch {
                    v.isClickable = false
                    delay(666)
                    v.isClickable = true
                }
            }
            mBaseLayoutBinding.ivClose.visibility = View.GONE
        } else {
            // 设置点击事件
            mBaseLayoutBinding.root.setOnClickListener { v ->
                CoroutineScope(Dispatchers.Main).launch {
                    v.isClickable = false
                    this@AskDialog.dismiss()
                    delay(666)
                    v.isClickable = true
                }
            }
            // Consuming taps on the dialog layout keeps them from reaching the root, whose
            // listener above would dismiss.
            mBaseLayoutBinding.layoutDialog.setOnClickListener { v ->
                CoroutineScope(Dispatchers.Main).launch {
                    v.isClickable = false
                    delay(666)
                    v.isClickable = true
                }
            }

        }
        mBaseLayoutBinding.tvLeft.setOnClickListener { v ->
            CoroutineScope(Dispatchers.Main).launch {
                v.isClickable = false
                // Putting the dialog in the tag lets a listener read v.tag and dismiss it itself
                // when it is not cancelable.
                v.tag = this@AskDialog
                //可以被取消时点击后弹框消失，否则需由监听通过 tag 自行关闭
                if (mBuilder.mCancelable) {
                    this@AskDialog.dismiss()
                }
                // Dismiss runs before the listener; with no listener the tap only dismisses, or
                // does nothing when not cancelable.
                if (mBuilder.mOnLeftClickListener != null) {
                    mBuilder.mOnLeftClickListener?.onClick(v)
                }
                // The scope is not tied to the dialog, so this coroutine still runs after
                // dismissal and re-enables the view.
                delay(666)
                v.isClickable = true
            }
        }
        mBaseLayoutBinding.tvRight.setOnClickListener { v ->
            CoroutineScope(Dispatchers.Main).launch {
                v.isClickable = false
                // Same tag handoff as the left button.
                v.tag = this@AskDialog
                if (mBuilder.mCancelable) {
                    this@AskDialog.dismiss()
                }
                if (mBuilder.mOnRightClickListener != null) {
                    mBuilder.mOnRightClickListener?.onClick(v)
                }
                delay(666)
                v.isClickable = true
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Also runs for the dismissal in onCreate after recreation, where the empty builder has no
        // listener.
        if (mBuilder.mDismissListener != null) {
            mBuilder.mDismissListener?.onDismiss()
        }
    }
}
