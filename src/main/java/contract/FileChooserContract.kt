package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContract

/** Opens the picker a page's file input asks for; the result is the picked file, or null. */
class FileChooserContract : ActivityResultContract<WebChromeClient.FileChooserParams, Uri?>() {

    override fun createIntent(context: Context, input: WebChromeClient.FileChooserParams): Intent = input.createIntent()

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
