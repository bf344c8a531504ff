/*
 * Binds the caltavio list layout, whose root is a RecyclerView, to a typed holder. Both inflate
 * overloads and direct calls end in bind, which casts the root and stores it in both fields.
 */
package org.caltavio.android.feature.caltavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.caltavio.android.feature.caltavio.R;

/**
 * The layout's root is the list itself, so getRoot and mdbCaltavioList return the same view.
 */
public final class MdbFragmentCaltavioBinding implements ViewBinding {
  private final RecyclerView rootView;

  public final RecyclerView mdbCaltavioList;

  private MdbFragmentCaltavioBinding(RecyclerView rootView,
      RecyclerView mdbCaltavioList) {
    this.rootView = rootView;
    this.mdbCaltavioList = mdbCaltavioList;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static MdbFragmentCaltavioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MdbFragmentCaltavioBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand afterwards, so
    // parent must be non-null whenever attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.mdb_fragment_caltavio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MdbFragmentCaltavioBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView makes this cast throw ClassCastException.
    RecyclerView mdbCaltavioList = (RecyclerView) rootView;

    return new MdbFragmentCaltavioBinding((RecyclerView) rootView, mdbCaltavioList);
  }
}
