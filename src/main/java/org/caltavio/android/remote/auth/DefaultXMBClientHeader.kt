/*
 * Builds the X-MB-Client header value by joining four parts with spaces: app version, Android
 * release, phone or tablet with hardware model, and device id.
 */
package org.caltavio.android.remote.auth

import android.content.Context
import android.os.Build
import org.caltavio.android.data.remote.R
import org.caltavio.common.device.api.DeviceIdService
import org.caltavio.data.remote.api.auth.AuthHeader

class DefaultXMBClientHeader(
    private val context: Context,
    private val deviceIdService: DeviceIdService,
) : AuthHeader {

    override val name = "X-MB-Client"

    /**
     * Computed on every access, so each read reflects the current resource and device values.
     */
    override val value: String
        get() = listOf(getAppVersion(), getAndroidVersion(), getDeviceType(), getDeviceId())
            .joinToString(separator = " ")

    //e.g. MobileApp/2.14.2-b127-release
    private fun getAppVersion(): String {
        return "MobileApp/${"2.14.2".replace(" ", "_")}-b127-release"
    }

    //e.g. Android/12.0
    private fun getAndroidVersion(): String {
        return "Android/${Build.VERSION.RELEASE}"
    }

    //E.g. Phone/Pixel_6_pro or Tablet/Pixel_6_pro
    private fun getDeviceType(): String {
        return "${getPhoneOrTabletString()}/${getHardwareModel()}"
    }

    private fun getPhoneOrTabletString(): String {
        // Decided by the is_tablet boolean resource read through the context.
        return if (context.resources.getBoolean(R.bool.is_tablet)) "Tablet" else "Phone"
    }

    //e.g. Pixel_6_Pro
    private fun getHardwareModel(): String {
        // Spaces become underscores, so Pixel 6 Pro gives Pixel_6_Pro and the model cannot be
        // split into extra parts by the space separator.
        return Build.MODEL.replace(" ", "_")
    }

    private fun getDeviceId(): String {
        return deviceIdService.deviceId
    }
}
