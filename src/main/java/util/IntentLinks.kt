@file:JvmName("IntentLinks")

package util

import android.content.Intent

private const val EXTRA_DEEP_LINK = "deep_link"

/** The deep link put by [setDeepLink], or null. */
fun Intent.getLink(): String? = getStringExtra(EXTRA_DEEP_LINK)

fun Intent.setDeepLink(link: String) {
    putExtra(EXTRA_DEEP_LINK, link)
}
