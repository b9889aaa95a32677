/*
 * One departure time with its id and a mutable selection flag.
 */
package com.dorraro.andabus.bean

import com.google.gson.annotations.SerializedName

data class ClassesInfo(
    @SerializedName("id") val classesId: String,
    val time: String,
    var isSelected: Boolean
)
