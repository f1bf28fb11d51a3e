// Stand-in for Fresco's CloseableReference: only named as a DataSource's result type here.
package com.facebook.common.references

/** Reference to a closeable value; never instantiated by this stand-in. */
class CloseableReference<T> private constructor()
