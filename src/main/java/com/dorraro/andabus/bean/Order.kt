package com.dorraro.andabus.bean

/**
 * One offline order row of DBUtils: the clearing record in data, the order JSON in json.
 */
class Order {
    var id: Int = 0
    var data: ByteArray? = null
    var json: String? = null
}
