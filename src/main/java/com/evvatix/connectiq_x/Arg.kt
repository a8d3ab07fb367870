/*
 * Holds a named path option and reports why it is unusable as a directory.
 */
package com.evvatix.connectiq_x

import java.io.File

data class Arg(val name: String, var value: String? = null) {
  fun get() = value!!.let(::File)
  fun validate() = when {
    // This branch comes first so the later get() calls never hit a null value.
    value == null -> "--$name not set"
    // Returns null only when the path exists and is a directory.
    !get().exists() -> "$value does not exist"
    !get().isDirectory -> "$value not a directory"
    else -> null
  }
}
