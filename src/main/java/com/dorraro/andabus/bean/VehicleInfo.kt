/*
 * A vehicle name paired with a mutable selection flag.
 */
package com.dorraro.andabus.bean

data class VehicleInfo(
    val name: String,
    var isSelected: Boolean
)
