/*
 * Converts between dp and pixels using the system display density rather than any view's own
 * resources.
 */
package org.caltavio.android.common.styles

import android.content.res.Resources

/**
 * toInt truncates: 3.dp at density 2.625 gives 7.875, so 7.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Float.dp: Float
    get() = (this * Resources.getSystem().displayMetrics.density)
