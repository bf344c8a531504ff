/*
 * Supplies a persistent device id: the first read generates a random UUID string and stores it in
 * key-value storage, and later reads return the stored string.
 */
package org.caltavio.android.common.device.core

import org.caltavio.common.device.api.DeviceIdService
import org.caltavio.common.device.api.UuidGenerator
import org.caltavio.common.kvstore.api.KeyValueStorage

internal class DefaultDeviceIdService(
    private val uuidGenerator: UuidGenerator,
    private val keyValueStorage: KeyValueStorage
) : DeviceIdService {

    override val deviceId: String get() {

        // A missing key returns the empty default, which is what triggers generation below.
        val prevId = keyValueStorage.getString(PREF_DEVICE_ID, "")
        if (prevId.isEmpty()) {
            val id = generateId()
            // Storing before returning means the next read finds this id instead of generating
            // another.
            keyValueStorage.putString(PREF_DEVICE_ID, id)
            return id
        }

        return prevId
    }

    private fun generateId(): String {
        return uuidGenerator.randomUuid().toString()
    }

    private companion object {
        const val PREF_DEVICE_ID = "caltavio.device.uuid"
        const val DEBUG_UUID = "5bc49100-0a07-4345-beb7-dab50186cb4a"
    }
}
