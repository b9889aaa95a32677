/*
 * Describes a route read from JSON through Gson, with up, down and general time lists; timeList
 * picks one list from isBus and the current direction.
 */
package com.dorraro.andabus.bean

import com.google.gson.annotations.SerializedName

data class BusRoute(
    @SerializedName("id") val routeId: String,
    var classesId: String?,
    var classesTime: String?,
    @SerializedName("route_name") val routeName: String,
    @SerializedName("route_no") val routeNumber: String,
    @SerializedName("up_start_name") val upStartName: String,
    @SerializedName("down_start_name") val downStartName: String,
    @SerializedName("full_price") val fullPrice: String,
    val up: List<ClassesInfo>,
    val down: List<ClassesInfo>,
    val classesList: List<ClassesInfo>,
    var isBus: Boolean,
    var isDown: Boolean?,
    var default: String?
) {
    // When no direction has been chosen yet, take it from the route's default ("up"/"down").
    val isCurrentDown: Boolean get() {
        // Reading isCurrentDown stores the default into isDown once, so later changes to default
        // no longer count; any other default leaves isDown null and reads as up.
        if (isDown == null) {
            if (default == "down") {
                isDown = true
            }
            if (default == "up") {
                isDown = false
            }
        }
        return isDown ?: false
    }

    val timeList: List<ClassesInfo> get() {
        // Non-bus routes ignore direction and use classesList; a bus route with isDown null and
        // default "down" yields down.
        return if (isBus) {
            if (isCurrentDown) {
                down
            } else {
                up
            }
        } else {
            classesList
        }
    }
}
