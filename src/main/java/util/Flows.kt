package util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged as distinct

/** Drops values equal to the one before, as kotlinx's operator. */
fun <T> Flow<T>.distinctUntilChanged(): Flow<T> = distinct()
