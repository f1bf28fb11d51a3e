/*
 * Describes one map marker as a UTSObject. Id, latitude, longitude and iconPath are @JsonNotNull.
 * The rest default to null, including the nested anchor, callout and label objects and the
 * joinCluster and clusterId settings.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class AmapMarker(@JsonNotNull open var id : Number,
				@JsonNotNull open var latitude : Number, 
				@JsonNotNull open var longitude : Number
, @JsonNotNull open var iconPath : String
, open var title : String? = null
, open var rotate : Number? = null
, open var alpha : Number? = null
, open var width : Number? = null
, open var height : Number? = null
, open var ariaLabel : String? = null
, open var anchor : AmapAnchor? = null
, open var callout : AmapMapMarkerCallout? = null
, open var label : AmapMapMarkerLabel? = null
, open var joinCluster : Boolean? = null
, open var clusterId : Number? = null) : UTSObject() {
}
