/*
 * Holds the current user's session and device settings as one shared object, reached through
 * instance. Every property except voiceList is delegated to PreferenceUtils.AutoPreference with a
 * key and a default value, so each read and write goes through that delegate. transactionNumber
 * also names "sys" as its preference file.
 */
package com.dorraro.andabus.base

import com.dorraro.andabus.utils.PreferenceUtils

class UserModel {

    var token by PreferenceUtils.AutoPreference("token", "")
    var driverCode by PreferenceUtils.AutoPreference("driver_code", "")

    //用户id
    var userId by PreferenceUtils.AutoPreference("userId", "")

    var nickname by PreferenceUtils.AutoPreference("nickname", "")

    var avatar by PreferenceUtils.AutoPreference("avatar", "")

    //登录方式
    var loginType by PreferenceUtils.AutoPreference("login_type", 0)

    //可用出行方式
    var travelType by PreferenceUtils.AutoPreference("travel_type", 0)

    var routeId by PreferenceUtils.AutoPreference("route_id", "")
    var classesId by PreferenceUtils.AutoPreference("classes_id", "")

    var businessNumber by PreferenceUtils.AutoPreference("business_number", "115239904412005")

    var driverNumber: String by PreferenceUtils.AutoPreference("driver_number", "0303030303030303030")
    var terminalNumber by PreferenceUtils.AutoPreference("terminal_number", "10430001")
    var vehicleNumber by PreferenceUtils.AutoPreference("vehicle_number", "9755")
    var routeNumber by PreferenceUtils.AutoPreference("route_number", "100199")

    /**
     * voiceList is a plain in-memory list and is not routed through AutoPreference like the other
     * fields.
     */
    var voiceList = arrayListOf<String>()
    var ticketPrice by PreferenceUtils.AutoPreference("ticket_price", 1)

    // kept in the separate "sys" preference file
    var transactionNumber by PreferenceUtils.AutoPreference("transaction_number", 0L, "sys")

    companion object {
        // lazy builds the single UserModel on first access, and instance and isLogin both reuse
        // it.
        private val mInstance by lazy {
            UserModel()
        }

        @JvmStatic
        val instance: UserModel
            get() = mInstance

        // Any non-empty token counts as logged in.
        fun isLogin(): Boolean {
            return mInstance.token.isNotEmpty()
        }

        // Clearing is left to PreferenceUtils.cleanUserCache, and voiceList is not touched here.
        fun clear() {
            PreferenceUtils.cleanUserCache()
        }
    }
}
