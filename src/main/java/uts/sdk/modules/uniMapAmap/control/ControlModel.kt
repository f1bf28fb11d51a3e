/*
 * One control's position and optional icon, with an optional id and a clickable flag.
 */
package uts.sdk.modules.uniMapAmap.control

class ControlModel(
    val position: ControlPosition,
    val iconPath: String?,
) {
    var id: Int? = null
    var clickable: Boolean = false
}
