/*
 * Places a subclass's own view binding inside a shared frame that has left and right buttons.
 * onCreateView inflates the frame first, then reflectively inflates the subclass's binding into
 * flContainer as mBinding. onViewCreated wires the frame so that tapping the root or either button
 * dismisses the dialog, while taps on the card are absorbed. Each listener makes its view
 * unclickable for 666 ms to ignore repeated taps.
 */
package com.dorraro.andabus.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ReflectUtils
import com.dorraro.andabus.databinding.DialogBaseAskBinding
import java.lang.reflect.ParameterizedType
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 基础对话框
 */
open class BaseAskDialog<V : ViewBinding> : BaseDialog<V>() {
    /**
     * This is set in onCreateView, and the notNull delegate throws IllegalStateException if it is
     * read before then.
     */
    protected var mBaseLayoutBinding: DialogBaseAskBinding by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBaseLayoutBinding = DialogBaseAskBinding.inflate(inflater, container, false)
        // The concrete class must extend BaseAskDialog directly with its binding as the first type
        // argument, as in class X : BaseAskDialog<XBinding>(), so that the superclass is a
        // parameterized type.
        val superClass = javaClass.genericSuperclass
        if (superClass != null) {
            val type = (superClass as ParameterizedType).actualTypeArguments
            // Passing true to the binding's static inflate attaches the content to flContainer, so
            // only the frame root is returned.
            mBinding = ReflectUtils.reflect(type[0] as Class<*>)
                .method("inflate", layoutInflater, mBaseLayoutBinding.flContainer, true).get() as V
        }
        return mBaseLayoutBinding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBaseLayoutBinding.root.setOnClickListener { view ->
            CoroutineScope(Dispatchers.Main).launch {
                view.isClickable = false
                dismiss()
                delay(666)
                view.isClickable = true
            }
        }
        // With its own listener, a tap on the card never reaches the root's listener, so it does
        // not dismiss the dialog.
        mBaseLayoutBinding.layoutDialog.setOnClickListener { view ->
            CoroutineScope(Dispatchers.Main).launch {
                view.isClickable = false
                delay(666)
                view.isClickable = true
            }
        }

        mBaseLayoutBinding.tvLeft.setOnClickListener { view ->
            CoroutineScope(Dispatchers.Main).launch {
                view.isClickable = false
                dismiss()
                delay(666)
                view.isClickable = true
            }
        }
        mBaseLayoutBinding.tvRight.setOnClickListener { view ->
            CoroutineScope(Dispatchers.Main).launch {
                view.isClickable = false
                dismiss()
                delay(666)
                view.isClickable = true
            }
        }
    }
}
