/*
 * Driver profile mapping JSON "id" to driverId, plus nickname and avatar.
 */
package com.dorraro.andabus.bean

import com.google.gson.annotations.SerializedName

data class UserInfo(@SerializedName("id") val driverId: String, val nickname: String, val avatar: String)
