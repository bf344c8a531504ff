/*
 * Calls the pager adapter makes on pages it creates or looks up.
 */
package org.caltavio.android.ui.collection;

public interface IListFragment {
  void setGridSide(int gridSize);
  void scrollToTop();
  void toggleViewType();
}
