/*
 * Lazy view-model lookups: the factory provider runs only on first read, and ViewModelProvider
 * returns any instance already stored for that class instead of creating one.
 */
package org.caltavio.android.common.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> Fragment.viewModel(
    noinline viewModelFactoryProvider: () -> ViewModelFactory<out VM>
): Lazy<VM> = lazy { ViewModelProvider(this, viewModelFactoryProvider.invoke()).get(VM::class.java) }

inline fun <reified VM : ViewModel> FragmentActivity.viewModel(
    noinline viewModelFactoryProvider: () -> ViewModelFactory<out VM>
): Lazy<VM> = lazy { ViewModelProvider(this, viewModelFactoryProvider.invoke()).get(VM::class.java) }
