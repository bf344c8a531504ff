/*
 * Shows a no-network screen and, while its view is at least started, watches the view model's
 * network state; on the first connected state it tells the view model and navigates to the auth
 * start destination. The binding exists only between onCreateView and onDestroyView.
 */
package org.caltavio.android.presentation.fragment

import databinding.NoNetworkBinding
import network.NetworkState
import viewmodel.NoNetworkViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.caltavio.android.R

class NoNetworkFragment : Fragment(R.layout.no_network) {
    private var _binding: NoNetworkBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModel<NoNetworkViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, before the state flow is collected below.
        viewModel.startObserving()

        val networkStateFlow = viewModel.networkState()
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so
            // navigation never runs while the screen is in the background.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels handling of an older state as soon as a newer one arrives.
                networkStateFlow.collectLatest { state ->
                    if (state is NetworkState.Connected) {
                        viewModel.onConnected()
                        findNavController().navigate(
                            R.id.page_auth_start,
                            args = null,
                            navOptions = navOptions {
                                // Inclusive popUpTo removes any existing auth start entry and
                                // everything above it, so the new entry replaces it instead of
                                // stacking a second copy.
                                popUpTo(R.id.page_auth_start) { inclusive = true }
                            },
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = NoNetworkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

}
