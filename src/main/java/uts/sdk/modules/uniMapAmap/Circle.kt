/*
 * Describes a circle overlay by its centre latitude, longitude and radius, all @JsonNotNull.
 * Color, fillColor and strokeWidth default to null.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Circle(@JsonNotNull open var latitude : Number
, @JsonNotNull open var longitude : Number
, @JsonNotNull open var radius : Number
, open var color : String? = null
, open var fillColor : String? = null
, open var strokeWidth : Number? = null) : UTSObject() {
}
