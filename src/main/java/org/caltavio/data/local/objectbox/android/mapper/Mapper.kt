/*
 * Two-way contract between a domain model and its ObjectBox entity type.
 */
package org.caltavio.data.local.objectbox.android.mapper

interface Mapper<Model, OBModel> {
    fun mapModelToOBModel(model: Model, localId: Long = 0): OBModel
    fun mapOBModelToModel(obModel: OBModel): Model
}
