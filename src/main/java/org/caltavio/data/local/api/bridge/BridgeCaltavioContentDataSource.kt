/*
 * Blocking query contract for content records that adds counts, full listings and shared listings,
 * each optionally narrowed to given content types, plus bulk id lookup and name search. Every
 * overload with includeSoftDeleted defaults it to false, so callers must opt in explicitly.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.CaltavioContent
import org.caltavio.data.model.CaltavioContentType

interface BridgeCaltavioContentDataSource : SynchronousLocalDataSource<CaltavioContent> {

    fun count(
        includeSoftDeleted: Boolean = false
    ): Long

    fun count(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean = false,
    ): Long

    fun findAll(
        includeSoftDeleted: Boolean = false
    ): List<CaltavioContent>

    fun findAll(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean = false
    ): List<CaltavioContent>

    fun findAllShared(
        includeSoftDeleted: Boolean = false
    ): List<CaltavioContent>

    fun findAllShared(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean = false
    ): List<CaltavioContent>

    fun findByIds(
        vararg ids: String
    ): List<CaltavioContent>

    /**
     * The result list has nullable elements, so callers must handle null entries among the matches
     * for the one given type.
     */
    fun searchInName(
        type: CaltavioContentType,
        partialName: String,
        includeSoftDeleted: Boolean = false
    ): List<CaltavioContent?>
}
