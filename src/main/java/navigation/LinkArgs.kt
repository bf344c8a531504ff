package navigation

import android.os.Bundle
import androidx.core.os.bundleOf

/** The link a web-view destination opens; WebViewModel reads it back under [KEY]. */
class LinkArgs(val url: String) {

    fun toBundle(): Bundle = bundleOf(KEY to url)

    companion object {
        const val KEY = "url"
    }
}
