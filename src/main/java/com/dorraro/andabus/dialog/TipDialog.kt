/*
 * Shows a message with close and OK buttons and reports which one was pressed to a Callback.
 * getInstance stores the text in arguments, setListener stores the callback and shows the dialog,
 * and onViewCreated fills the views and makes each button notify the callback and then dismiss.
 */
package com.dorraro.andabus.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dorraro.andabus.databinding.DialogTipBinding
import com.dorraro.andabus.utils.logD

class TipDialog : BaseDialog<DialogTipBinding>() {
    /**
     * The callback is held only as a field and not in arguments, so a recreated dialog has none
     * and the safe calls are skipped.
     */
    var callback: Callback? = null
    fun setListener(fm: FragmentManager, tag:String, callback: Callback) {
        this.callback = callback
        show(fm, tag)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the window exists, and sizes the window to its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            mBinding.tvContent.text = getString("content")
            val btn = getString("btn") ?: ""
            // An empty label, which is the getInstance default, keeps the layout's own text on
            // tvOk.
            if (btn.isNotEmpty()) mBinding.tvOk.text = btn
        }
        mBinding.tvClose.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        mBinding.tvOk.setOnClickListener {
            callback?.onOk()
            dismiss()
        }

        isCancelable = needCancel

        logD("isCancelable = $needCancel")
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface Callback {
        fun onOk()
        /**
         * This has an empty default body, so callers need only implement onOk.
         */
        fun onCancel() {}
    }

    companion object {
        @JvmStatic
        fun getInstance(
            content: String,
            btn: String = ""
        ): TipDialog {
            return TipDialog().apply {
                arguments = Bundle().apply {
                    putString("content", content)
                    putString("btn", btn)
                }
            }
        }
    }
}
