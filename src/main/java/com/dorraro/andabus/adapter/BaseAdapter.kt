/*
 * A generic RecyclerView adapter base for a single row layout, where subclasses fill rows in
 * onBind. The row binding of type VB comes from ViewBindingCreator, given the subclass's runtime
 * class. Rows live in mDataList. setDataList swaps the list and redraws everything, while addData
 * and addDataList append and report only the inserted range.
 */
package com.dorraro.andabus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dorraro.andabus.utils.ViewBindingCreator

abstract class BaseAdapter<VB : ViewBinding, DATA : Any?> :
    RecyclerView.Adapter<BaseAdapter.ViewHolder<VB>>() {

    /**
     * Assigned in onCreateViewHolder, so reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context
    var mDataList: MutableList<DATA> = arrayListOf()

    private var itemClickListener: ((DATA, Int) -> Unit)? = null

    fun setItemClickListener(listener: (DATA, Int) -> Unit) {
        this.itemClickListener = listener
    }

    fun setDataList(list: MutableList<DATA>) {
        // Keeps the caller's list itself, not a copy, so later changes to that list reach the
        // adapter without any notify call.
        this.mDataList = list
        notifyDataSetChanged()
    }

    fun addData(data: DATA) {
        // Captured before adding: with 3 items, start is 3 and one row is reported inserted at
        // index 3.
        val start = mDataList.size
        mDataList.add(data)
        notifyItemRangeInserted(start, 1)
    }

    fun addDataList(arrayList: List<DATA>) {
        val start = mDataList.size
        mDataList.addAll(arrayList)
        notifyItemRangeInserted(start, arrayList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<VB> {
        mContext = parent.context
        @Suppress("UNCHECKED_CAST")
        return ViewHolder(
            ViewBindingCreator.getAdapterVB(
                javaClass, LayoutInflater.from(mContext), parent, false
            ) as VB
        )
    }

    override fun onBindViewHolder(holder: ViewHolder<VB>, position: Int) {
        holder.binding.root.setOnClickListener {
            itemClickListener?.invoke(mDataList[position], position)
        }
        onBind(holder.binding, mDataList[position], position)
    }

    override fun onBindViewHolder(
        holder: ViewHolder<VB>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list goes to super, which calls the two-argument onBindViewHolder for a
        // full bind. Otherwise only onBindPayloads runs, and it does nothing unless overridden.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            onBindPayloads(holder.binding, mDataList[position], position, payloads)
        }
    }

    override fun getItemCount(): Int = mDataList.size

    abstract fun onBind(binding: VB, data: DATA, position: Int)

    open fun onBindPayloads(
        binding: VB,
        data: DATA,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    class ViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    interface ItemClickListener<DATA> {
        fun onItemClick(data: DATA, position: Int)
    }

}
