/*
 * Registers UniAmapElement under the tag "amap" through ExtElementRegister when registerComponent
 * is called.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniappxv.runtime.ExtElementRegister

class UniAmapElementRegister {
    companion object{
                fun registerComponent(){
            ExtElementRegister.registerElement("amap", UniAmapElement::class)
        }
    }
}
