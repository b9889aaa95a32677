/*
 * Defines the contract for one item view type: inflate its binding, say which items it handles,
 * and bind them. Binding comes in a full form and a payload form.
 */
package com.dorraro.andabus.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * 将 ViewBinding 实例及相关方法打包一起，便于放入集合并设置给对应的列表
 */
abstract class ItemViewProxy<V : ViewBinding, T> {
    abstract fun getViewBinding(inflater: LayoutInflater, parent: ViewGroup): V
    abstract fun onBindViewHolder(binding: V, item: T, position: Int)
    abstract fun isForViewType(item: T, position: Int): Boolean
    /**
     * Gets the payloads passed with a partial change, so the binding can update only what changed.
     */
    abstract fun onBindViewHolder(binding: V, item: T, position: Int, payloads: List<Any>)
}
