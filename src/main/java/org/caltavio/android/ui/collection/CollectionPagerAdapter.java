/*
 * Supplies two pages to a pager through FragmentPagerAdapter: a FilesFragment at index TAB_FILES
 * and a FoldersFragment at index TAB_FOLDERS. getItem creates each page and records it in a
 * position-keyed map of weak references. scrollToTop, toggleViewType, setGridSide and track later
 * read that map to reach the live fragment for a position. setGridSide stores a width that pages
 * created afterwards receive in getItem; when the map is still empty, it first seeds the map from
 * the child FragmentManager's current fragments. Page titles are string resources looked up by the
 * same index.
 */
package org.caltavio.android.ui.collection;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.inject.qualifiers.ChildFragmentManager;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.ui.collection.files.FilesFragment;
import org.caltavio.android.ui.collection.folders.FoldersFragment;

@PerFragment
public class CollectionPagerAdapter extends FragmentPagerAdapter {

  public static final int TAB_FILES = 0;
  public static final int TAB_FOLDERS = 1;

  /**
   * Indexed by tab position, and its length is the page count, so a new tab also needs a case in
   * getItem and in track.
   */
  private static int[] PAGE_TITLES = {
      R.string.subnav_files,
      R.string.subnav_folders
  };

  private FragmentManager mFragmentManager;
  private Resources mResources;
  /**
   * Last value passed to setGridSide, zero until the first call; getItem hands it to each new
   * page.
   */
  private int mGridSide;
  /**
   * Weak references let pages that the FragmentManager destroys be collected; a lookup then gets
   * null and the call does nothing.
   */
  private Map<Integer, WeakReference<Fragment>> mFragments;

  @Inject
  CollectionPagerAdapter(@ChildFragmentManager FragmentManager fm, Resources resources) {
    super(fm);
    mFragmentManager = fm;
    mResources = resources;
    mFragments = new HashMap<>();
  }

  @Override
  public Fragment getItem(int position) {
    BaseFragment fragment = null;
    switch (position) {
      case TAB_FILES:
        fragment = new FilesFragment();
        break;
      case TAB_FOLDERS:
        fragment = new FoldersFragment();
        break;
    }
    // Replaces any earlier entry for this position, so later calls by position reach the newest
    // instance.
    mFragments.put(position, new WeakReference<Fragment>(fragment));
    if (IListFragment.class.isInstance(fragment)) {
      ((IListFragment) fragment).setGridSide(mGridSide);
    }
    return fragment;
  }

  @Override
  public int getCount() {
    return PAGE_TITLES.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mResources.getString(PAGE_TITLES[position]);
  }

  public void scrollToTop(int position) {
    IListFragment fragment = getFragmentAtPosition(position);
    if (fragment != null) {
      fragment.scrollToTop();
    }
  }

  public void setGridSide(int gridSize) {
    mGridSide = gridSize;
    // After recreation no fragments were handed out yet; pick up the restored ones
    if (mFragments.keySet().size() == 0) {
      List<Fragment> fragments = mFragmentManager.getFragments();
      // Positions follow list order, so the first fragment returned by the manager becomes
      // position 0 and the second becomes position 1.
      for(int i=0; i<fragments.size(); i++) {
        mFragments.put(i, new WeakReference<Fragment>(fragments.get(i)));
      }
    }
    // Covers freshly seeded and previously recorded positions alike; entries whose fragment was
    // collected, or that lack IListFragment, are skipped by the null check.
    for (Integer position : mFragments.keySet()) {
      IListFragment fragment = getFragmentAtPosition(position);
      if (fragment != null) {
        fragment.setGridSide(gridSize);
      }
    }
  }

  public void toggleViewType(int position) {
    IListFragment fragment = getFragmentAtPosition(position);
    if (fragment != null) {
      fragment.toggleViewType();
    }
  }

  /**
   * Returns null for an unknown position, a cleared reference or a fragment without IListFragment,
   * so callers need only one null check.
   */
  private IListFragment getFragmentAtPosition(int position) {
    WeakReference<Fragment> fragment = mFragments.get(position);
    if (fragment != null) {
      Fragment item = fragment.get();
      if (IListFragment.class.isInstance(item)) {
        return (IListFragment) item;
      }
    }
    return null;
  }

  public void track(int position) {
    WeakReference<Fragment> fragmentHolder = mFragments.get(position);
    if (fragmentHolder != null) {
      Fragment fragment = fragmentHolder.get();
      if (fragment != null) {
        // The cast is chosen by position, so the fragment stored at TAB_FILES must be a
        // FilesFragment and the one at TAB_FOLDERS a FoldersFragment.
        switch (position) {
          case TAB_FILES:
            ((FilesFragment) fragment).track();
            break;
          case TAB_FOLDERS:
            ((FoldersFragment) fragment).track();
            break;
        }
      }
    }
  }
}
