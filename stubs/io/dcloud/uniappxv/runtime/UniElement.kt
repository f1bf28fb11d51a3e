// Stand-in for the host runtime's page elements: the element tree a page is built of,
// elements backed by an Android view, native-view events and the page itself.
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.view.View
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

private val lastNodeId = AtomicInteger()

/** A page element. The host builds the tree with [appendChild]. */
open class UniElement(tagName: String = "VIEW") {
    /** Unique per element. */
    val nodeId: Number = lastNodeId.incrementAndGet()

    /** The `id` attribute, matched by `querySelector("#id")`. */
    var id: String = ""

    open var tagName: String = tagName

    open val nodeName: String
        get() = tagName

    var parentElement: UniElement? = null
        private set

    private val children = mutableListOf<UniElement>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(UniNativeViewEvent) -> Unit>>()

    val firstChild: UniElement?
        get() = children.firstOrNull()

    /** Host side: appends [child] (moving it from its old parent) and returns it. */
    fun <T : UniElement> appendChild(child: T): T {
        child.parentElement?.children?.remove(child)
        child.parentElement = this
        children.add(child)
        return child
    }

    /** First descendant, in document order, matching an `#id` selector. */
    fun querySelector(selector: String): UniElement? {
        require(selector.startsWith("#")) { "only #id selectors are supported: $selector" }
        val wanted = selector.substring(1)
        for (child in children) {
            if (child.id == wanted) return child
            child.querySelector(selector)?.let { return it }
        }
        return null
    }

    /** Host side: the page script's listener for [type]. */
    fun addEventListener(type: String, listener: (UniNativeViewEvent) -> Unit) {
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
    }

    /** Calls this element's listeners for [type]. */
    fun dispatchEvent(type: String, event: UniNativeViewEvent) {
        listeners[type]?.forEach { it(event) }
    }
}

/** An element shown by an Android view. */
open class UniViewElementImpl(tagName: String = "VIEW") : UniElement(tagName) {
    private var androidView: View? = null

    /** Makes [view] this element's Android view. */
    fun bindAndroidView(view: View) {
        androidView = view
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T : View> getAndroidView(): T =
        (androidView ?: throw IllegalStateException("no Android view bound to $tagName")) as T
}

/** `<native-view>`: an element whose Android view a module creates and binds. */
open class UniNativeViewElement : UniViewElementImpl("NATIVE-VIEW") {
    /** The activity the page runs in: set by the host, else UTSAndroid's current one. */
    var androidActivity: Activity? = null
        get() = field ?: UTSAndroid.getUniActivity()
}

/** An event a native view dispatches to the page; [detail] carries its data. */
open class UniNativeViewEvent(val type: String, val detail: UTSJSONObject)

/** A page of the app: its [route] and the [rootElement] its elements hang from. */
open class UniPage(val route: String) {
    val rootElement = UniElement("PAGE")

    /** First element of the page matching an `#id` selector. */
    fun querySelector(selector: String): UniElement? = rootElement.querySelector(selector)
}
