// Stand-in for the host runtime's error object handed to a `fail` callback.
package io.dcloud.uniapp

/** The error fields every API failure carries. */
interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

/** A plain IUniError, for APIs to extend. */
open class UniError : IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""
}
