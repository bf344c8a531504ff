package org.caltavio.android.common.styles

/**
 * Function form of [Int.dp], for callers that pass the value as an argument.
 */
fun getDp(value: Int): Int = value.dp
