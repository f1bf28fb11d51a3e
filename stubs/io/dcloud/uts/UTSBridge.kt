// Stand-in for the host runtime's script bridge: UTSBridge keeps each module's method table and the
// instances handed to the script; UTSCallback is a script function passed to a module.
package io.dcloud.uts

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

/** A script function given to a module. The host builds one from a Kotlin function. */
open class UTSCallback(private val body: (Array<out Any?>) -> Any?) {
    /** Slot where the module caches its Kotlin wrapper of this function. */
    var fnJS: Any? = null

    /** Calls the script function. */
    open fun invoke(vararg args: Any?): Any? = body(args)
}

/** The bridge between the page's script and the modules. */
object UTSBridge {
    private val modules = ConcurrentHashMap<String, (Number, Array<Any?>) -> Any?>()
    private val instances: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap()))

    /** Keeps the module's method table: fn(methodId, args) returns the method's result. */
    fun registerUTSMethod(moduleName: String, fn: (Number, Array<Any?>) -> Any?) {
        modules[moduleName] = fn
    }

    /** Keeps an instance the script will call into, and hands it back. */
    fun <T> registerJavaScriptClassInstance(instance: T): T {
        if (instance != null) instances.add(instance)
        return instance
    }

    /** Host side: calls method [methodId] of [moduleName] with [args], as the script does. */
    fun callMethod(moduleName: String, methodId: Number, vararg args: Any?): Any? {
        val fn = modules[moduleName] ?: throw UTSError("module $moduleName is not registered")
        return fn(methodId, arrayOf(*args))
    }

    /** Host side: true while [instance] is registered (until UTSAndroid.destroyInstance). */
    fun isRegistered(instance: Any): Boolean = instances.contains(instance)

    internal fun drop(instance: Any) {
        instances.remove(instance)
    }
}
