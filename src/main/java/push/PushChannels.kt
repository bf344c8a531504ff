package push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import org.caltavio.android.R

object PushChannels {

    /** Creates the push channel at app start, so it is in the system settings before the first push. */
    @JvmStatic
    fun create(app: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            app.getString(R.string.notification_channel_id),
            app.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply { description = app.getString(R.string.notification_channel_description) }
        app.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }
}
