/*
 * Shows a notification-permission prompt with two buttons and leaves the screen through the
 * navigation back stack, whichever the user picks.
 */
package org.caltavio.android.presentation.fragment

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.caltavio.android.R

/** Asks the user to allow notifications (the destination of action_gotoPromptAllow); either answer goes back. */
class PromptAllowFragment : Fragment(R.layout.fragment_prompt_allow) {

    /**
     * This is a property initializer, so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires. The grant result is ignored, and
     * the screen pops either way.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { findNavController().popBackStack() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_allow)!!.setOnClickListener {
            // Below API 33 notifications need no runtime permission, so Allow just goes back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                findNavController().popBackStack()
            }
        }
        view.findViewById<View>(R.id.btn_not_now)!!.setOnClickListener { findNavController().popBackStack() }
    }
}
