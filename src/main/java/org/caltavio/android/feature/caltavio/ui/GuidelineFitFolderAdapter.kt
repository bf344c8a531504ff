/*
 * Renders GuidelineFitFolder items as rows that show each folder's name, and reports row clicks to
 * an optional listener. ListAdapter diffs submitted lists with GuidelineFitDiffCallback. Each
 * holder calls back into handleClick, which reads onFolderClickListener only when a click happens.
 */
package org.caltavio.android.feature.caltavio.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.caltavio.android.feature.caltavio.data.GuidelineFitFolder
import org.caltavio.android.feature.caltavio.databinding.MdbItemGuidelineFitFolderBinding

class GuidelineFitFolderAdapter : ListAdapter<GuidelineFitFolder, GuidelineFitFolderAdapter.GuidelineFitFolderViewHolder>(
    GuidelineFitDiffCallback()
) {
    /**
     * While null, clicks are silently ignored.
     */
    var onFolderClickListener: OnFolderClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineFitFolderViewHolder {
        val binding = MdbItemGuidelineFitFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Passing handleClick rather than the listener lets a listener set or replaced later reach
        // existing holders.
        return GuidelineFitFolderViewHolder(binding, ::handleClick)
    }

    override fun onBindViewHolder(holder: GuidelineFitFolderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private fun handleClick(guidelineFitFolder: GuidelineFitFolder) {
        onFolderClickListener?.onFolderClicked(guidelineFitFolder)
    }

    class GuidelineFitFolderViewHolder(
        private val binding: MdbItemGuidelineFitFolderBinding,
        private val clickHandler: (GuidelineFitFolder) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(folder: GuidelineFitFolder) {
            // The click listener is replaced on every bind, so a recycled holder reports its
            // current folder, not the one it showed before.
            binding.root.setOnClickListener { clickHandler(folder) }
            binding.mdbTxtGuidelineFitFolderName.text = folder.name
        }
    }

    interface OnFolderClickListener {
        fun onFolderClicked(folder: GuidelineFitFolder)
    }
}
