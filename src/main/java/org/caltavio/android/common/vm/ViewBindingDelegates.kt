/*
 * Property delegates that create a view binding on first read from the current root view and cache
 * it. The activity version keeps the binding for the activity's life. The fragment version drops
 * it when the view lifecycle is destroyed, so the next read binds the new view.
 */
package org.caltavio.android.common.vm

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <Binding : ViewBinding> FragmentActivity.viewBinding(binder: (View) -> Binding) =
    object : ReadOnlyProperty<FragmentActivity, Binding> {

        private var binding: Binding? = null

        override fun getValue(thisRef: FragmentActivity, property: KProperty<*>): Binding {
            val viewBinding = binding
            if (viewBinding != null) {
                return viewBinding
            }

            // setContentView must have run before the first read, otherwise requireContentView
            // throws.
            return binder(requireContentView()).also { newBinding -> binding = newBinding }
        }
    }

fun FragmentActivity.requireContentView(): View {
    // The first child of the content frame is the root of the layout set by setContentView.
    val contentView = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)
    return checkNotNull(contentView) {
        "Content layout missing. Set it either with secondary framework constructor or setContentView."
    }
}

@Suppress("unused") // API
fun <Binding : ViewBinding> Fragment.viewBinding(
    binder: (View) -> Binding
) =
    object : ReadOnlyProperty<Fragment, Binding> {

        init {
            // Observing with the fragment as owner adds one observer per created view, each tied
            // to that view's lifecycle.
            viewLifecycleOwnerLiveData.observe(this@viewBinding) { owner ->
                owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        binding = null
                    }
                })
            }
        }

        private var binding: Binding? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): Binding {
            return binding ?: run {
                val lifecycle = viewLifecycleOwner.lifecycle
                // viewLifecycleOwner throws when no view exists, and a DESTROYED view lifecycle
                // fails this INITIALIZED check.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    throw IllegalStateException("fragment view is destroyed")
                }

                binder(thisRef.requireView()).also { newBinding -> binding = newBinding }
            }
        }
    }
