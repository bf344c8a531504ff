/*
 * Produces random version 4 UUIDs through java.util.UUID.randomUUID for the UuidGenerator
 * abstraction.
 */
package org.caltavio.android.common.device.core

import java.util.UUID
import org.caltavio.common.device.api.UuidGenerator

class DefaultUuidGenerator : UuidGenerator {
    override fun randomUuid(): UUID {
        return UUID.randomUUID()
    }
}
