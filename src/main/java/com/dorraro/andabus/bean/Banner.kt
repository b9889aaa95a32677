/*
 * Holds a banner's id, comment text and image string.
 */
package com.dorraro.andabus.bean

data class Banner(
    val id: String,
    val comment: String,
    val img: String
)
