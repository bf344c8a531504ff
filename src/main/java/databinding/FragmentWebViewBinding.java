/*
 * Gives typed access to the progress bar and web view of one inflated web-view screen. inflate
 * always inflates detached and then lets bind look both children up by id, so a missing child
 * fails when the binding is created rather than on first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.caltavio.android.R;

/**
 * Holds the web view and its progress bar of R.layout.fragment_web_view. Both children are required.
 */
public final class FragmentWebViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ProgressBar pbWebView;

  public final WebView webView;

  private FragmentWebViewBinding(FrameLayout rootView, ProgressBar pbWebView, WebView webView) {
    this.rootView = rootView;
    this.pbWebView = pbWebView;
    this.webView = webView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false and added by hand afterwards, so the view handed to bind
    // is the layout's own root, not the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWebViewBinding bind(View rootView) {
    int id;
    // id always holds the last id looked up, so breaking out of this block lets the message below
    // name exactly the child that was absent.
    missingId: {
      id = R.id.pbWebView;
      ProgressBar pbWebView = ViewBindings.findChildViewById(rootView, id);
      if (pbWebView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast.
      return new FragmentWebViewBinding((FrameLayout) rootView, pbWebView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
