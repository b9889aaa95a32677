/*
 * Immutable holder of one nullable list named data, with data class equality.
 */
package com.dorraro.andabus.bean

data class BaseListBean<T>(val data: List<T>?)
