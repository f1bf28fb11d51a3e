// Stand-in for the host runtime's ExtElementRegister: modules register an element class for a tag,
// and the host creates that class when a page uses the tag.
package io.dcloud.uniappxv.runtime

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** Tag name to element class. */
object ExtElementRegister {
    private val classes = ConcurrentHashMap<String, KClass<out UniElement>>()

    fun registerElement(tagName: String, elementClass: KClass<out UniElement>) {
        classes[tagName.lowercase()] = elementClass
    }

    /** Host side: a new element of the class registered for [tagName] (its no-arg constructor). */
    fun createElement(tagName: String): UniElement {
        val elementClass = classes[tagName.lowercase()]
            ?: throw IllegalArgumentException("no element registered for tag $tagName")
        val constructor = elementClass.java.getDeclaredConstructor()
        constructor.isAccessible = true
        return constructor.newInstance()
    }
}
