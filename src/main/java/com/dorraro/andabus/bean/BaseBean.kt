package com.dorraro.andabus.bean

/**
 * The server's reply envelope: {"status":…,"msg":…,"data":…}.
 */
data class BaseBean<T>(val status: Int, val msg: String?, val data: T?)
