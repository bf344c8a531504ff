/*
 * Gives typed access to the fragment_collection layout's tab strip, its pager and its view model.
 * All the static inflate and bind methods pass this layout's resource id to ViewDataBinding, which
 * returns the concrete subclass that fills in the fields. The forms without a component add the
 * default binding component and then delegate. The view model sits in a protected field: the
 * subclass writes it through setVm, and callers read it through getVm.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.caltavio.android.R;
import org.caltavio.android.ui.collection.CollectionMvvm;

public abstract class FragmentCollectionBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout collectionTabLayout;

  @NonNull
  public final ViewPager collectionViewPager;

  /**
   * Protected so the concrete subclass can assign it in setVm; nothing in this class writes it.
   */
  @Bindable
  protected CollectionMvvm.ViewModel mVm;

  /**
   * The views arrive already resolved from the layout, so this only stores them; _localFieldCount
   * sets how many observable slots the base class tracks.
   */
  protected FragmentCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout collectionTabLayout, ViewPager collectionViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionTabLayout = collectionTabLayout;
    this.collectionViewPager = collectionViewPager;
  }

  public abstract void setVm(@Nullable CollectionMvvm.ViewModel vm);

  @Nullable
  public CollectionMvvm.ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through unchanged, so with attachToRoot false the view takes
    // layout params from root but is not added to it.
    return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, R.layout.fragment_collection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so nothing is added to any container.
    return ViewDataBinding.<FragmentCollectionBinding>inflateInternal(inflater, R.layout.fragment_collection, null, false, component);
  }

  public static FragmentCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_collection.
    return (FragmentCollectionBinding)bind(component, view, R.layout.fragment_collection);
  }
}
