/*
 * Carries one latitude and longitude pair, which the map context returns for the center and for
 * each region corner.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/*

 * @Description 定义经纬度基础格式
 */
open class AmapLocationObject : UTSObject {
    @JsonNotNull
    var latitude: Number
    @JsonNotNull
    var longitude: Number
    constructor(latitude: Number, longitude: Number) : super() {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
