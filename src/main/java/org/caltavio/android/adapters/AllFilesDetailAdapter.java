/*
 * Supplies the pages of a swipeable file detail view, one fragment per FileMetaData entry, with
 * the fragment class picked by the entry's item type. setFileMetaData swaps the backing list, and
 * getItem builds a new fragment for a position. getItemPosition makes the pager rebuild every page
 * whenever it is told the data changed.
 */
package org.caltavio.android.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.controllers.fragments.ArticleDetailFragment_;
import org.caltavio.android.controllers.fragments.DocumentFileDetailFragment_;
import org.caltavio.android.controllers.fragments.FileDetailFragment;
import org.caltavio.android.controllers.fragments.FileDetailFragment_;
import org.caltavio.android.controllers.fragments.LinkDetailFragment_;
import org.caltavio.android.models.FileMetaData;

public class AllFilesDetailAdapter extends FragmentStatePagerAdapter {
    private List<FileMetaData> mFileMetaData = new ArrayList<>();

    public AllFilesDetailAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Stores the list without any refresh, so the caller must call notifyDataSetChanged afterwards
     * for the pager to show the new pages. Null becomes an empty list.
     */
    public void setFileMetaData(List<FileMetaData> fileMetaData) {
        if (fileMetaData == null) {
            fileMetaData = new ArrayList<>();
        }
        mFileMetaData = fileMetaData;
    }

    @Override
    public Fragment getItem(int position) {
        FileDetailFragment fragment;
        FileMetaData fileMetaData = mFileMetaData.get(position);
        // Document, link and article entries get their own detail fragment, and any other type
        // falls back to FileDetailFragment_. Every builder receives the same id and type.
        switch (fileMetaData.getItemType()) {
            case DOCUMENT:
                fragment = DocumentFileDetailFragment_.builder()
                        .id(fileMetaData.getId()).type(fileMetaData.getItemType()).build();
                break;
            case LINK:
                fragment = LinkDetailFragment_.builder()
                        .id(fileMetaData.getId()).type(fileMetaData.getItemType()).build();
                break;
            case ARTICLE:
                fragment = ArticleDetailFragment_.builder()
                        .id(fileMetaData.getId()).type(fileMetaData.getItemType()).build();
                break;
            default:
                fragment = FileDetailFragment_.builder()
                        .id(fileMetaData.getId()).type(fileMetaData.getItemType()).build();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFileMetaData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
