// Stand-in for Play services' Task (com.google.android.gms:play-services-tasks): a pending result.
package com.google.android.gms.tasks

import java.util.concurrent.Future

/** A result being computed elsewhere; read it with [Tasks.await]. */
class Task<TResult> internal constructor(internal val future: Future<TResult>)
