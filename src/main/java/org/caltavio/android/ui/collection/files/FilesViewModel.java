/*
 * Loads the stored articles, documents and links for the files screen, sorts them with
 * CaltavioContentElementCreatedAtComparator, and turns them into CollectionItemDtos. The sorted
 * elements are also handed to the shared ContentElementContext. Header items are then inserted
 * wherever the date label changes. Each call to loadContentElements cancels the previous load
 * through the composite disposable before starting a new RxJava chain. The result reaches the
 * attached view through setCollection, with any error turned into an empty list. On attach, the
 * stored layout mode is read from preferences and passed to the view.
 */
package org.caltavio.android.ui.collection.files;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.data.dto.CollectionItemType;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.CaltavioContentElementCreatedAtComparator;
import org.caltavio.android.utils.ViewTypeHelper;

@PerFragment
public class FilesViewModel extends BaseViewModel<FilesMvvm.View> implements FilesMvvm.ViewModel {
    private final Context mContext;
    private final ContentElementContext mContentElementContext;
    private final ContentElementDAO mContentElementDAO;
    private final ViewTypeHelper mViewTypeHelper;

    @Inject
    FilesViewModel(@AppContext Context context,
                   ContentElementContext contentElementContext,
                   ContentElementDAO contentElementDAO) {
        mContext = context;
        mContentElementContext = contentElementContext;
        mContentElementDAO = contentElementDAO;
        mViewTypeHelper = new ViewTypeHelper(context);
    }

    @Override
    public void attachView(FilesMvvm.View view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Set the stored view type (1 by default)
        view.setViewType(mViewTypeHelper.getViewType("caltavio.preferences.all_files.view", ViewTypeHelper.LIST_VIEW_TYPE));
    }

    @Override
    public void loadContentElements() {
        // Cancel any running load
        getCompositeDisposable().clear();

        // The DAO query runs on the io scheduler because of subscribeOn below, and the sorting and
        // mapping run on the computation scheduler.
        getCompositeDisposable().add(Observable.fromCallable(this::allContentElements)
                .observeOn(Schedulers.computation())
                .flatMapIterable(items -> items)
                .sorted(new CaltavioContentElementCreatedAtComparator())
                .toList()
                .toObservable()
                .flatMapIterable(items -> {
                    mContentElementContext.setContentElements(items);
                    return items;
                })
                .flatMap(item -> Observable.just(CollectionItemDto.fromContentElement(item)))
                .toList()
                .flatMap(items -> Single.just(decorateWithSections(items)))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> new ArrayList<>())
                .subscribe(this::displayCollectionItems));
    }

    /**
     * Builds a flat list in which a header precedes each run of items with the same date label.
     * Each header's and item's sectionFirstPosition is the header's index in the result, equal to
     * i plus the number of headers already added. For example, items A (today), B (today) and C
     * (yesterday) give [H0, A, B, H3, C]: C is at i=2 with one earlier header, so its header lands
     * at index 3.
     */
    private List<CollectionItemDto> decorateWithSections(List<CollectionItemDto> items) {
        List<CollectionItemDto> result = new ArrayList<>();
        String section = "";
        int sectionFirstPosition = 0;
        int diff = 0;
        for (int i = 0; i < items.size(); i++) {
            CollectionItemDto item = items.get(i);
            long date = item.createdAt;
            String currentSection;
            // The checks are tried in order and the first match wins. An item outside the current
            // month skips every week bucket and falls through to the month label, or to month and
            // year for another year.
            if (DateUtils.isToday(date)) {
                currentSection = mContext.getString(R.string.lbl_header_today);
            } else if (DateUtils.isYesterday(date)) {
                currentSection = mContext.getString(R.string.lbl_header_yesterday);
            } else if (DateUtils.isWithinDays(date, 7) && DateUtils.isWithinCurrentMonth(date)) {
                // Use the day as section
                currentSection = DateUtils.getDay(date);
            } else if (DateUtils.isWithinDays(date, 14) && DateUtils.isWithinCurrentMonth(date)) {
                currentSection = mContext.getString(R.string.lbl_header_1_week);
            } else if (DateUtils.isWithinDays(date, 21) && DateUtils.isWithinCurrentMonth(date)) {
                currentSection = mContext.getString(R.string.lbl_header_2_week);
            } else if (DateUtils.isWithinDays(date, 28) && DateUtils.isWithinCurrentMonth(date)) {
                currentSection = mContext.getString(R.string.lbl_header_3_week);
            } else if (DateUtils.isCurrentYear(date)) {
                currentSection = DateUtils.getMonth(date);
            } else {
                currentSection = DateUtils.getMonthAndYear(date);
            }
            // A header is added only when the label differs from the previous item's, so the sort
            // order decides how items are grouped.
            if (!TextUtils.equals(section, currentSection)) {
                // The post-increment uses the old header count for this position, then counts the
                // new header.
                sectionFirstPosition = i + diff++;

                section = currentSection;

                CollectionItemDto headerItem = new CollectionItemDto();
                headerItem.type = CollectionItemType.HEADER;
                headerItem.text = section;
                headerItem.sectionFirstPosition = sectionFirstPosition;

                result.add(headerItem);
            }
            item.sectionFirstPosition = sectionFirstPosition;

            result.add(item);
        }
        return result;
    }

    private List<IContentElement> allContentElements() {
        // Restricts the query to three item types; the second argument is passed through
        // unchanged.
        return mContentElementDAO.findAll(new ItemType[]{
                ItemType.ARTICLE, ItemType.DOCUMENT, ItemType.LINK}, false);
    }

    private void displayCollectionItems(List<CollectionItemDto> data) {
        // The data is handed to the view through BaseViewModel's getView callback.
        getView(view -> view.setCollection(data));
    }
}
