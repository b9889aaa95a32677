/*
 * A RecyclerView adapter base that shows one placeholder row when its list is empty and ordinary
 * bound rows otherwise. setDataList records whether the list is empty, and getItemCount,
 * getItemViewType and both bind methods read that flag, so while it is set the adapter reports a
 * single row of ITEM_TYPE_EMPTY. The placeholder uses a binding passed to setEmptyViewBinding if
 * there is one. Otherwise it inflates LayoutDataEmptyBinding and lets the subclass fill it in
 * onBindEmpty. Normal rows get their binding from ViewBindingCreator and are filled by onBind.
 */
package com.dorraro.andabus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dorraro.andabus.databinding.LayoutDataEmptyBinding
import com.dorraro.andabus.utils.ViewBindingCreator

/**
 * 如果需要使用特殊布局替换空布局，调用setEmptyViewBinding方法外部自行传入
 */
abstract class BaseEmptyAdapter<VB : ViewBinding, DATA : Any?> :
    RecyclerView.Adapter<BaseEmptyAdapter.ViewHolder<ViewBinding>>() {

    protected lateinit var mContext: Context

    /**
     * Stays false until setDataList runs, so a new adapter with no data shows zero rows, not the
     * placeholder.
     */
    private var isDataEmpty = false
    private val ITEM_TYPE_EMPTY = 1001

    private var itemClickListener: ((DATA, Int) -> Unit)? = null

    fun setItemClickListener(listener: (DATA, Int) -> Unit) {
        this.itemClickListener = listener
    }

    private var emptyBinding: ViewBinding? = null

    /**
     * A val: setDataList copies items into it, so the caller's list is not held.
     */
    val mDataList: ArrayList<DATA> = arrayListOf()

    fun setDataList(arrayList: List<DATA>) {
        // The empty flag is set only here; addDataList on the empty row comes here too, so the
        // added items replace it.
        isDataEmpty = arrayList.isNullOrEmpty()
        mDataList.clear()
        mDataList.addAll(arrayList)
        notifyDataSetChanged()
    }

    fun addDataList(arrayList: List<DATA>) {
        if (isDataEmpty) {
            setDataList(arrayList)
            return
        }
        // Appends and reports only the new range: with 5 rows and 2 added, rows 5 and 6 are
        // reported inserted.
        val start = mDataList.size
        mDataList.addAll(arrayList)
        notifyItemRangeInserted(start, arrayList.size)
    }

    fun setEmptyViewBinding(binding: ViewBinding) {
        this.emptyBinding = binding
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<ViewBinding> {
        mContext = parent.context
        val holder: ViewHolder<ViewBinding>
        if (viewType == ITEM_TYPE_EMPTY) {
            // A binding from setEmptyViewBinding is handed over as is, so its root view becomes
            // the placeholder row itself.
            val binding = emptyBinding ?: LayoutDataEmptyBinding.inflate(
                LayoutInflater.from(
                    mContext
                ), parent, false
            )
            holder = ViewHolder(binding)
        } else {
            @Suppress("UNCHECKED_CAST")
            holder = ViewHolder(
                ViewBindingCreator.getEmptyAdapterVB(
                    javaClass, LayoutInflater.from(mContext), parent, false
                ) as ViewBinding
            )
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder<ViewBinding>, position: Int) {
        if (holder.itemViewType == ITEM_TYPE_EMPTY) {
            // onBindEmpty runs only for the default LayoutDataEmptyBinding layout, never for a
            // binding passed to setEmptyViewBinding.
            if (emptyBinding == null) onBindEmpty(holder.binding)
        } else {
            holder.binding.root.setOnClickListener {
                itemClickListener?.invoke(mDataList[position], position)
            }
            @Suppress("UNCHECKED_CAST")
            onBind(holder.binding as VB, mDataList[position], position)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder<ViewBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The placeholder row has no data item behind it, so payload updates aimed at it are
            // dropped.
            if (isDataEmpty) return
            @Suppress("UNCHECKED_CAST")
            onBindPayloads(holder.binding as VB, mDataList[position], position, payloads)
        }
    }

    override fun getItemCount(): Int = if (isDataEmpty) 1 else mDataList.size

    override fun getItemViewType(position: Int): Int =
        if (isDataEmpty) ITEM_TYPE_EMPTY else super.getItemViewType(position)

    abstract fun onBind(binding: VB, data: DATA, position: Int)

    open fun onBindEmpty(binding: ViewBinding) {
    }

    open fun onBindPayloads(binding: VB, data: DATA, position: Int, payloads: MutableList<Any>) {
    }

    class ViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    interface ItemClickListener<DATA> {
        fun onClick(data: DATA, position: Int)
    }

}
