/*
 * Wraps the inflated no-network layout so it can be used through the ViewBinding interface; bind
 * only stores the root and checks no children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.caltavio.android.R;

/**
 * Binding of R.layout.no_network; the screen has no views the code reaches.
 */
public final class NoNetworkBinding implements ViewBinding {
  private final View rootView;

  private NoNetworkBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static NoNetworkBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and then added, so bind receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NoNetworkBinding bind(View rootView) {
    return new NoNetworkBinding(rootView);
  }
}
