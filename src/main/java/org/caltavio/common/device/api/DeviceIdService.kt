package org.caltavio.common.device.api

/**
 * Provides an id for this device.
 */
interface DeviceIdService {
    /**
     * Sent verbatim as the last part of the X-MB-Client header.
     */
    val deviceId: String

}
