package org.caltavio.data.remote.api.contents

/**
 * Service for communicating with external systems regarding contents.
 */
interface ContentsRemoteService {

    /**
     * Searches on a remote service the content whose id matches [id]
     * and returns its metadata.
     *
     * @param id the id of the content whose metadata will be fetched
     * @return the fetched meta or null if no meta with that id was found
     */
    suspend fun findContentMetaById(id: String): ContentMeta?
}
