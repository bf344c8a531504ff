/*
 * Shows a list of folders in a RecyclerView and turns the view model's one-off effects into a
 * toast or into navigation to a shared folder. onCreate injects the navigator and the view model
 * factory from a component that the application context supplies. onViewCreated then builds the
 * list, sends folder clicks to the view model, and collects two view model flows.
 */
package org.caltavio.android.feature.caltavio.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.caltavio.android.common.bridge.FolderNavigator
import org.caltavio.android.common.vm.ViewModelFactory
import org.caltavio.android.common.vm.viewBinding
import org.caltavio.android.feature.caltavio.R
import org.caltavio.android.feature.caltavio.databinding.MdbFragmentCaltavioBinding
import org.caltavio.android.feature.caltavio.inject.CaltavioComponentProvider
import org.caltavio.android.feature.caltavio.ui.CaltavioViewModel.Effect

class CaltavioFragment : Fragment(R.layout.mdb_fragment_caltavio) {

    @Inject
    internal lateinit var folderNavigator: FolderNavigator

    @Inject
    internal lateinit var viewModelFactory: ViewModelFactory<CaltavioViewModel>

    /**
     * Lazy so the ViewModelProvider lookup waits until first use, after injection has set
     * viewModelFactory. Reading it earlier would hit the uninitialized lateinit property and
     * throw.
     */
    private val viewModel: CaltavioViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CaltavioViewModel::class.java)
    }

    private val binding: MdbFragmentCaltavioBinding by viewBinding(MdbFragmentCaltavioBinding::bind)

    /**
     * Injection runs here, before onViewCreated first reads viewModel. The application context
     * must implement CaltavioComponentProvider, or the cast throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireContext().applicationContext as CaltavioComponentProvider)
            .provideCaltavioComponent()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val linearLayoutManager = LinearLayoutManager(context)
        // A new adapter is made each time the view is created. Its click listener is the view
        // model itself, so row clicks go straight to CaltavioViewModel.
        val guidelineFitFolderAdapter = GuidelineFitFolderAdapter().apply {
            onFolderClickListener = viewModel
        }
        binding.mdbCaltavioList.apply {
            layoutManager = linearLayoutManager
            adapter = guidelineFitFolderAdapter
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    linearLayoutManager.orientation
                )
            )
        }
        // Both collections run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed. They restart with the new adapter if the view is recreated. Each emitted list
        // is handed to submitList, which diffs it against the current rows.
        viewModel.guideLineFit
            .onEach(guidelineFitFolderAdapter::submitList)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.effects
            .onEach(::handleEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Maps each effect to one UI action: NetworkUnavailable shows a long toast, and
     * NavigateToFolder opens the folder with the effect's folderId.
     */
    private fun handleEffect(effect: Effect) {
        when (effect) {
            is Effect.NetworkUnavailable -> {
                Toast.makeText(
                    requireContext(),
                    R.string.mdb_network_unavailable,
                    Toast.LENGTH_LONG
                ).show()
            }
            is Effect.NavigateToFolder -> {
                folderNavigator.navigateToSharedFolder(requireActivity(), effect.folderId)
            }
        }
    }
}
