package org.caltavio.common.device.api

import java.util.UUID

/**
 * Tool for generating random id's
 */
interface UuidGenerator {

    /**
     * An implementation with a fixed sequence gives repeatable UUIDs where needed.
     */
    fun randomUuid(): UUID

}
