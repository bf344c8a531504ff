package org.caltavio.android.feature.caltavio.ui

import androidx.recyclerview.widget.DiffUtil
import org.caltavio.android.feature.caltavio.data.GuidelineFitFolder

/**
 * Folders are the same item when their ids match, and unchanged when all fields are equal.
 */
class GuidelineFitDiffCallback : DiffUtil.ItemCallback<GuidelineFitFolder>() {
    override fun areItemsTheSame(oldItem: GuidelineFitFolder, newItem: GuidelineFitFolder) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: GuidelineFitFolder, newItem: GuidelineFitFolder) =
        oldItem == newItem
}
