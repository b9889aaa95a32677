/*
 * Builds each subclass's view binding with ViewBindingCreator from its runtime class, then runs
 * initView and afterwards initData with the fragment arguments once the view exists. The binding
 * is held only between onCreateView and onDestroyView. Loading requests are passed on to the host
 * activity.
 */
package com.dorraro.andabus.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dorraro.andabus.utils.ViewBindingCreator

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    private var nullableBinding: VB? = null
    /**
     * Read once in onCreate from the subclass's annotation; stays null when the subclass has none.
     */
    private var mRegisterEventBus: RegisterEventBus? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, while the backing field is null.
     */
    protected val mBinding: VB get() = nullableBinding!!

    protected var mRecyclerView: View? = null
    protected var mEmptyView: View? = null
    protected var mErrorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRegisterEventBus = javaClass.getAnnotation(RegisterEventBus::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (nullableBinding == null) {
            nullableBinding = ViewBindingCreator.create(javaClass, inflater, container, false)
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData(arguments)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the old view tree while the fragment itself may live on, e.g. on the back
        // stack.
        nullableBinding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    protected abstract fun initView()
    protected abstract fun initData(extras: Bundle?)

    fun refreshFinish() {
    }

    fun loadMoreFinish() {
    }

    open fun showLoading(msg: String = "加载中…") {
        // Does nothing when detached; the cast throws if the host is not a BaseActivity.
        activity?.let {
            (it as BaseActivity<*>).showLoading(msg)
        }
    }

    open fun hideLoading() {
        activity?.let {
            (it as BaseActivity<*>).hideLoading()
        }
    }

}
