/*
 * Supplies the four main-tab fragments to the pager and maps between tab indexes,
 * bottom-navigation menu ids and fragment class names. Each fragment is recorded by position as a
 * weak reference whenever it is created or restored. Scroll-to-top and tracking calls from the
 * activity can then reach the live fragment without keeping it alive, and they do nothing once it
 * is gone.
 */
package org.caltavio.android.ui.main;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment;
import org.caltavio.android.ui.chats.ChatListFragment;
import org.caltavio.android.ui.collection.CollectionFragment;
import org.caltavio.android.ui.contacts.ContactListFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order must follow the TAB_ constants, and the array's length is the page count.
     */
    private static int[] PAGE_TITLES = {
            R.string.nav_caltavio,
            R.string.nav_files,
            R.string.nav_chats,
            R.string.nav_contacts,
    };

    /**
     * These indexes are both pager positions and bottom-menu item positions.
     */
    public static final int TAB_CALTAVIO = 0;
    public static final int TAB_FILES = 1;
    public static final int TAB_CHATS = 2;
    public static final int TAB_CONTACTS = 3;

    private Resources mResources;
    /**
     * Maps a position to a weak fragment reference; an entry may hold a collected or null
     * fragment.
     */
    private Map<Integer, WeakReference<Fragment>> mFragments;

    @Inject
    public MainPagerAdapter(FragmentManager fm, Resources resources) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older visibility-hint callbacks rather than
        // limiting only the current page to RESUMED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mResources = resources;
        mFragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case TAB_CALTAVIO:
                fragment = new CaltavioFragment();
                break;
            case TAB_FILES:
                fragment = new CollectionFragment();
                break;
            case TAB_CHATS:
                fragment = new ChatListFragment();
                break;
            case TAB_CONTACTS: {
                fragment = new ContactListFragment();
                break;
            }
        }

        // A position outside 0..3 stores and returns null.
        mFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Restored fragments come back here without a call to getItem.
        Object item = super.instantiateItem(container, position);
        mFragments.put(position, new WeakReference<>((Fragment) item));
        return item;
    }

    @Override
    public int getCount() {
        return PAGE_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the titles array throws ArrayIndexOutOfBoundsException.
        return mResources.getString(PAGE_TITLES[position]);
    }

    public void scrollToTop(int index) {
        WeakReference<Fragment> fragmentRef = mFragments.get(index);
        if (fragmentRef == null) {
            return;
        }
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // The casts rely on the mapping in getItem. The Caltavio tab has no scroll-to-top.
        switch (index) {
            case TAB_FILES:
                CollectionFragment mediaFragment = (CollectionFragment) fragment;
                mediaFragment.scrollToTop();
                break;
            case TAB_CHATS:
                ChatListFragment chats = (ChatListFragment) fragment;
                chats.scrollToTop();
                break;
            case TAB_CONTACTS:
                ContactListFragment contacts = (ContactListFragment) fragment;
                contacts.scrollToTop();
                break;
        }
    }

    public void track(int index) {
        // Only the Files tab has tracking; other indexes are ignored.
        if (index == TAB_FILES) {
            WeakReference<Fragment> weakFragment = mFragments.get(index);
            if (weakFragment != null) {
                CollectionFragment fragment = (CollectionFragment) weakFragment.get();
                if (fragment != null) {
                    fragment.trackNestedFragment();
                }
            }
        }
    }

    /**
     * Unknown menu ids fall back to the Caltavio tab.
     */
    public static int idToIndex(int id) {
        switch (id) {
            case R.id.nav_caltavio: return MainPagerAdapter.TAB_CALTAVIO;
            case R.id.nav_files: return MainPagerAdapter.TAB_FILES;
            case R.id.nav_chats: return MainPagerAdapter.TAB_CHATS;
            case R.id.nav_contacts: return MainPagerAdapter.TAB_CONTACTS;
            default: return MainPagerAdapter.TAB_CALTAVIO;
        }
    }

    /**
     * Inverse of idToIndex for indexes 0 to 3.
     */
    public static int indexToId(int index) {
        switch (index) {
            case MainPagerAdapter.TAB_CALTAVIO: return R.id.nav_caltavio;
            case MainPagerAdapter.TAB_FILES: return R.id.nav_files;
            case MainPagerAdapter.TAB_CHATS: return R.id.nav_chats;
            case MainPagerAdapter.TAB_CONTACTS: return R.id.nav_contacts;
            default: return 1;
        }
    }

    public static String indexToClassName(int previousIndex) {
        switch (previousIndex) {
            default:
            // Unknown indexes map to "CaltavioFragment", because default shares its return.
            case MainPagerAdapter.TAB_CALTAVIO: return "CaltavioFragment";
            case MainPagerAdapter.TAB_FILES: return "CollectionFragment";
            case MainPagerAdapter.TAB_CHATS: return "ChatListFragment";
            case MainPagerAdapter.TAB_CONTACTS: return "ContactListFragment";
        }
    }

    public static boolean isCommunityTab(int index) {
        // Chats and Contacts count as community tabs; MainActivity asks for notification
        // permission only when one of these is selected.
        return index == TAB_CHATS || index == TAB_CONTACTS;
    }
}
