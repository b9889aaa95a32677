/*
 * A RecyclerView adapter that shows one list of DATA with several row layouts, each handled by an
 * ItemViewProxy. addItemView stores proxies under keys 0, 1, 2 in the order they are added, and
 * each key serves as a view type. getItemViewType and both bind methods walk the proxies from key
 * 0 upward and use the first whose isForViewType accepts the item. The chosen view type and the
 * binding proxy therefore agree as long as that test gives the same answer each time.
 * onCreateViewHolder asks the proxy stored under the view type for its binding.
 */
package com.dorraro.andabus.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * 单类型多布局adapter
 *
 */
class BaseMultiItemAdapter<DATA>(var data: List<DATA>) :
    RecyclerView.Adapter<BaseMultiItemAdapter.ViewBindingHolder>() {

    private val mSparseArrayCompat: SparseArrayCompat<ItemViewProxy<out ViewBinding, DATA>> =
        SparseArrayCompat()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingHolder {
        val itemView = mSparseArrayCompat[viewType]
        // The !! throws NullPointerException when no proxy is stored under viewType.
        return ViewBindingHolder(itemView!!.getViewBinding(LayoutInflater.from(parent.context), parent))
    }

    override fun onBindViewHolder(holder: ViewBindingHolder, position: Int) {
        val item = data[position]
        for (i in 0 until mSparseArrayCompat.size()) {
            val delegate = mSparseArrayCompat.valueAt(i)
            // Only the first matching proxy binds; later proxies that would also match are never
            // asked.
            if (delegate.isForViewType(item, position)) {
                @Suppress("UNCHECKED_CAST")
                (delegate as ItemViewProxy<ViewBinding, DATA>).onBindViewHolder(holder.getViewBinding(), item, position)
                return
            }
        }
        throw IllegalArgumentException("No ItemView added that matches position=$position in data source")
    }

    override fun onBindViewHolder(
        holder: ViewBindingHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The super call runs the two-argument bind first; the loop below then passes the payloads
        // on.
        super.onBindViewHolder(holder, position, payloads)
        val item = data[position]
        for (i in 0 until mSparseArrayCompat.size()) {
            val delegate = mSparseArrayCompat.valueAt(i)
            if (delegate.isForViewType(item, position)) {
                @Suppress("UNCHECKED_CAST")
                (delegate as ItemViewProxy<ViewBinding, DATA>).onBindViewHolder(holder.getViewBinding(), item, position, payloads)
                return
            }
        }
        throw IllegalArgumentException("No ItemView added that matches position=$position in data source")
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (mSparseArrayCompat.isEmpty()) {
            super.getItemViewType(position)
        } else {
            // Searched from the lowest key up, like onBindViewHolder, so the first proxy added
            // that matches sets the view type.
            for (i in 0 until mSparseArrayCompat.size()) {
                val delegate = mSparseArrayCompat.valueAt(i)
                if (delegate.isForViewType(data[position], position)) {
                    return mSparseArrayCompat.keyAt(i)
                }
            }
            throw IllegalArgumentException("No ItemView added that matches position=$position in data source")
        }
    }


    fun <VB : ViewBinding> addItemView(itemViewProxy: ItemViewProxy<VB, DATA>): BaseMultiItemAdapter<DATA> {
        // The key is the count before adding, so the third proxy added gets key 2 and keys stay
        // dense in add order.
        val viewType = mSparseArrayCompat.size()
        mSparseArrayCompat.put(viewType, itemViewProxy)
        return this
    }


    class ViewBindingHolder(private val mViewBinding: ViewBinding) :
        RecyclerView.ViewHolder(mViewBinding.root) {

        /**
         * The cast is unchecked, so a wrong VB fails only where the caller uses the result as that
         * type.
         */
        fun <VB : ViewBinding> getViewBinding(): VB {
            @Suppress("UNCHECKED_CAST")
            return mViewBinding as VB
        }
    }

}
