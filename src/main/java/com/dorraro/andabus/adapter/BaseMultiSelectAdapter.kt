/*
 * Adds multi-selection to BaseAdapter by keeping a selected flag per row position in a
 * SparseBooleanArray. select, cancel and toggle change one flag and refresh that row, while
 * selectAll sets the flag for every current index. Flags are keyed by position, not by item, so
 * they do not move when rows are added or replaced.
 */
package com.dorraro.andabus.adapter

import android.util.SparseBooleanArray
import androidx.viewbinding.ViewBinding

abstract class BaseMultiSelectAdapter<VB : ViewBinding, DATA : Any> :
    BaseAdapter<VB, DATA>() {

    val sparseBooleanArray = SparseBooleanArray()

    val alreadySelectArray: MutableList<Int> = mutableListOf()


    fun isSelected(position: Int): Boolean {
        // Positions that were never set read as false.
        return sparseBooleanArray.get(position)
    }

    fun select(position: Int) {
        sparseBooleanArray.put(position, true)
        notifyItemChanged(position)
    }

    fun cancel(position: Int) {
        sparseBooleanArray.put(position, false)
        notifyItemChanged(position)
    }

    fun selectAll(select: Boolean) {
        for (i in mDataList.indices) {
            sparseBooleanArray.put(i, select)
        }
        notifyDataSetChanged()
    }


    fun toggle(position: Int) {
        sparseBooleanArray.put(position, !isSelected(position))
        notifyItemChanged(position)
    }

    fun sizeOfSelected(): Int {
        var count = 0
        for (i in 0 until sparseBooleanArray.size()) {
            val value = sparseBooleanArray.valueAt(i)
            if (value) {
                count++
            }
        }
        return count
    }

    fun getSelectedData(): MutableList<DATA> {
        val list = mutableListOf<DATA>()
        val size = sparseBooleanArray.size()
        if (size > 0) {
            var i = 0
            while (true) {
                val key = sparseBooleanArray.keyAt(i)
                val value = sparseBooleanArray.valueAt(i)
                // A key past the end of mDataList, such as 4 after the list shrinks to 3 items, is
                // reset to false instead of being read.
                if (key > mDataList.size - 1) {
                    sparseBooleanArray.put(key, false)
                } else if (value) {
                    list.add(mDataList[key])
                }
                if (i + 1 < size) i++ else break
            }
        }
        return list
    }

    fun clear() {
        // Drops all flags without notifying, so rows already on screen are not rebound.
        sparseBooleanArray.clear()
    }

}
