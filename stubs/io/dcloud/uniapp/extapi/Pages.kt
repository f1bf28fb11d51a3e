// Stand-in for the host runtime's page stack and component instance.
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSArray

private val pageStack = UTSArray<UniPage>()

/** The open pages, the current one last. The host pushes (and pops) pages on this array. */
fun getCurrentPages(): UTSArray<UniPage> = pageStack

/** A component instance; [`$el`] is its root element. */
open class ComponentPublicInstance(val `$el`: UniElement?)
