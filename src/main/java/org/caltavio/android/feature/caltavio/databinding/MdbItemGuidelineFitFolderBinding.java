/*
 * Binds the guideline-fit folder row, a ConstraintLayout holding a folder icon and a name label,
 * to a typed holder. Both inflate overloads inflate without attaching, optionally add the view to
 * the parent, and pass the root to bind. bind looks up each child by id in a fixed order and fails
 * with a message naming the first one it cannot find.
 */
package org.caltavio.android.feature.caltavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.caltavio.android.feature.caltavio.R;

public final class MdbItemGuidelineFitFolderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView mdbIcnFolder;

  public final TextView mdbTxtGuidelineFitFolderName;

  private MdbItemGuidelineFitFolderBinding(ConstraintLayout rootView,
      ImageView mdbIcnFolder, TextView mdbTxtGuidelineFitFolderName) {
    this.rootView = rootView;
    this.mdbIcnFolder = mdbIcnFolder;
    this.mdbTxtGuidelineFitFolderName = mdbTxtGuidelineFitFolderName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MdbItemGuidelineFitFolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MdbItemGuidelineFitFolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mdb_item_guideline_fit_folder, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MdbItemGuidelineFitFolderBinding bind(View rootView) {
    // id holds the view id that was looked up last, so the error names the missing one
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the throw
    // below. For example, if the icon is found but the label is not, id already holds
    // R.id.mdb_txt_guideline_fit_folder_name when the break runs, so that id is reported.
    missingId: {
      id = R.id.mdb_icn_folder;
      ImageView mdbIcnFolder = ViewBindings.findChildViewById(rootView, id);
      if (mdbIcnFolder == null) {
        break missingId;
      }

      id = R.id.mdb_txt_guideline_fit_folder_name;
      TextView mdbTxtGuidelineFitFolderName = ViewBindings.findChildViewById(rootView, id);
      if (mdbTxtGuidelineFitFolderName == null) {
        break missingId;
      }

      return new MdbItemGuidelineFitFolderBinding((ConstraintLayout) rootView, mdbIcnFolder,
          mdbTxtGuidelineFitFolderName);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
