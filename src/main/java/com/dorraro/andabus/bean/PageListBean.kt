/*
 * Immutable holder of one nullable pageList, compared by value as a data class.
 */
package com.dorraro.andabus.bean

data class PageListBean<T>(val pageList: List<T>?)
