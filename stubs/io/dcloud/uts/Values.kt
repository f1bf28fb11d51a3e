// Stand-in for the host runtime's basic script values: UTSObject, @JsonNotNull,
// UTSError, console, the _uA/_uO literals and the JS number helpers the modules import.
package io.dcloud.uts

/** Base class of the script's typed objects (the options and result classes). */
open class UTSObject

/** Marks a field the script object must carry (not null). */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

/** The script's `Error`. */
open class UTSError(message: String) : Exception(message)

/** The script's `console`. */
object console {
    /** Prints the arguments separated by spaces on stdout. */
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

/** Array literal `[a, b, ...]`. */
fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items.asList()) }

/** Object literal `{ key: value, ... }`. */
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(mapOf(*pairs))

private fun Number.isIntegral(): Boolean = this is Int || this is Long || this is Short || this is Byte

/** JS `a == b` for numbers: compares values, so 0 and 0.0 are equal. */
fun numberEquals(a: Number, b: Number): Boolean =
    if (a.isIntegral() && b.isIntegral()) a.toLong() == b.toLong() else a.toDouble() == b.toDouble()

/** JS `<`, `>` ... between numbers of any kind. */
operator fun Number.compareTo(other: Number): Int {
    if (isIntegral() && other.isIntegral()) return toLong().compareTo(other.toLong())
    val a = toDouble()
    val b = other.toDouble()
    return if (a < b) -1 else if (a > b) 1 else 0
}

/** JS `a - b`: stays an integer when both are integers, else a Double. */
operator fun Number.minus(other: Number): Number {
    if (!isIntegral() || !other.isIntegral()) return toDouble() - other.toDouble()
    val r = toLong() - other.toLong()
    return if (r in Int.MIN_VALUE..Int.MAX_VALUE) r.toInt() else r
}

/** JS `number.toString(radix)`; an integral value prints without a fraction (5.0 gives "5"). */
fun Number.toString(radix: Int): String {
    val d = toDouble()
    return when {
        // java.lang.Long: the stdlib's Long.toString(radix) is shadowed by this function here.
        isIntegral() -> java.lang.Long.toString(toLong(), radix)
        d == Math.floor(d) && !d.isInfinite() -> java.lang.Long.toString(d.toLong(), radix)
        radix == 10 -> d.toString()
        else -> throw UTSError("toString($radix) of a fraction is not supported")
    }
}
