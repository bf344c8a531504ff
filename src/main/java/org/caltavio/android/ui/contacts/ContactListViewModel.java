/*
 * Loads contacts for the list screen and keeps them current. attachView starts a load and
 * registers as a community observer, contact and online-status changes trigger reloads, and
 * detachView unregisters. Each load reads all contacts off the main thread and drops those with no
 * relationship state. It converts the rest to ContactDto and sorts pending requests ahead of
 * confirmed contacts, ordered by name. It inserts letter section headers before handing the list
 * to the view. Each DTO carries a Runnable that asks the attached view to open that contact.
 */
package org.caltavio.android.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;

@PerFragment
public class ContactListViewModel extends BaseViewModel<ContactListMvvm.View> implements ContactListMvvm.ViewModel, CommunityObserver {
    private final Caltavio mCaltavio;
    private final ContactsDAO mContactsDAO;
    private final CommunityManager mCommunityManager;
    private final Resources mResources;

    @Inject
    ContactListViewModel(@AppContext Context context, ContactsDAO contactsDAO, CommunityManager communityManager, Resources resources) {
        // The application context must be a Caltavio, or construction fails with a
        // ClassCastException.
        mCaltavio = (Caltavio) context;
        mContactsDAO = contactsDAO;
        mCommunityManager = communityManager;
        mResources = resources;
    }

    @Override
    public void attachView(ContactListMvvm.View view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        loadContacts();
        // Registration follows the first load; each later contact or online-status change starts a
        // full reload.
        mCommunityManager.registerObserver(this);
    }

    @Override
    public void detachView() {
        // Unregistering first means no further change callbacks start loads once detaching begins.
        mCommunityManager.unregisterObserver(this);
        super.detachView();
    }

    @Override
    public void loadContacts() {
        // unconfirmed contacts first, then by last name (or organization name)
        Comparator<ContactDto> comparator = (contact1, contact2) -> {
            // A German collator orders names by locale rules, so for example "Ärger" sorts next to
            // "Arger" instead of after "Z" as plain string comparison would place it.
            Collator unicode = Collator.getInstance(Locale.GERMAN);
            // Organizations are compared by name and people by last name.
            String name1 = contact1.organization ? contact1.name : contact1.lastName;
            String name2 = contact2.organization ? contact2.name : contact2.lastName;

            // Confirmed sorts after unconfirmed, so contact requests come first. Two contacts with
            // the same confirmation state fall back to the name comparison.
            if (contact1.confirmed && !contact2.confirmed) {
                return 1;
            } else if (!contact1.confirmed && contact2.confirmed) {
                return -1;
            } else {
                return unicode.compare(name1, name2);
            }
        };
        // findAll runs on the io scheduler, and the rest of the chain, including sorting and
        // header insertion, runs on the computation scheduler. Errors are only logged, so a failed
        // load leaves the view's current list unchanged.
        getCompositeDisposable().add(
                Observable.fromCallable(mContactsDAO::findAll)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .flatMapIterable(list -> list)
                        .filter(contact -> contact.getContactState() != null && contact.getContactState() != LegacyContact.ContactState.NONE)
                        .flatMap(this::transformContactToDto)
                        .sorted(comparator)
                        .toList()
                        .flatMap(list -> {
                            // An empty list, or one holding only the bot user, is delivered
                            // without section headers; a single bot contact yields a one-item list
                            // with no letter header.
                            if (isEmptyOrOnlyBot(list)) return Single.just(list);
                            return decorateItems(list);
                        })
                        .subscribe(items -> getView(view -> view.onContactsLoaded(items)),
                                throwable -> Log.e("ContactListViewModel", "Loading contacts failed", throwable))
        );
    }

    @Override
    public void onContactsChange() {
        loadContacts();
    }

    @Override
    public void onConversationsChange() {

    }

    @Override
    public void onConversationChange(String conversationUid) {

    }

    @Override
    public void onOnlineStatusChange(LegacyContact contact) {
        loadContacts();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onMessageReceived(LegacyMessage legacyMessage) {

    }

    @Override
    public void onConversationsLoadingStarted() {

    }

    private boolean isEmptyOrOnlyBot(List<ContactDto> items) {
        // equals is called on the single item's contactId, so that id must not be null here.
        return items.isEmpty() || items.size() == 1 && items.get(0).contactId.equals(mCaltavio.getUserProfile().botUserId);
    }

    // inserts a section header before each group of contacts sharing the same first letter
    private SingleSource<List<ContactDto>> decorateItems(List<ContactDto> items) {
        List<ContactDto> list = new ArrayList<>();

        ContactDto contact;
        StringBuilder label;
        String prevFirstLetter = "";
        // headers counts the headers inserted so far, so i + headers is the output index the next
        // header takes. Trace with one pending contact, then confirmed Adams and Avery: the
        // request header lands at 0 and the pending contact at 1 (both firstPosition 0). For
        // Adams, 1 + 1 gives header 2 and Adams 3. Avery follows at 4 with firstPosition 2.
        int headers = 0;
        int firstPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            contact = items.get(i);
            label = new StringBuilder();

            // Unconfirmed contacts, which the sort places first, all share the contact-requests
            // label and so form one section.
            if (contact.confirmed) {
                // People with a non-empty last name are labelled by its upper-cased first letter.
                // Organizations and people with an empty last name use the first letter of name
                // instead.
                if (!contact.organization && !TextUtils.isEmpty(contact.lastName)) {
                    if (contact.lastName.length() >= 1) {
                        label.append(contact.lastName.substring(0, 1).toUpperCase());
                    } else {
                        label.append("");
                    }
                } else {
                    if (contact.name.length() >= 1) {
                        label.append(contact.name.substring(0, 1).toUpperCase());
                    } else {
                        label.append("");
                    }
                }
            } else {
                label.append(mResources.getString(R.string.lbl_contact_requests));
            }

            // NFD splits an accented letter into a base letter plus combining marks, and the regex
            // then drops every non-ASCII character, so "É" becomes "E". A label made only of
            // non-ASCII characters becomes empty.
            String currentFirstLetter = Normalizer.normalize(label.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            // A header is added only when the label differs from the previous contact's, so input
            // must be sorted for each letter to form one section. The first contact gets a header
            // because prevFirstLetter starts empty, unless its own label is empty too.
            if (!TextUtils.equals(prevFirstLetter, currentFirstLetter)) {
                firstPosition = i + headers++;
                ContactDto header = new ContactDto();
                header.header = true;
                header.headerText = currentFirstLetter;
                header.sectionFirstPosition = firstPosition;
                list.add(header);
                prevFirstLetter = currentFirstLetter;
            }
            // Each contact stores the output index of its section's header.
            contact.sectionFirstPosition = firstPosition;
            list.add(contact);
        }

        return Single.just(list);
    }

    /**
     * Maps the contact state to three flags; a state other than CONFIRMED, PENDING_INCOMING or
     * PENDING_OUTGOING leaves all three false.
     */
    private ObservableSource<ContactDto> transformContactToDto(LegacyContact contact) {
        AvatarDto avatar = new AvatarDto();
        avatar.onlineState = contact.getOnlineState();
        avatar.url = contact.getAvatarUrl();

        ContactDto contactDto = new ContactDto();
        contactDto.contactId = contact.getUuid();
        contactDto.avatar = avatar;
        contactDto.confirmed = contact.getContactState() == LegacyContact.ContactState.CONFIRMED;
        contactDto.incoming = contact.getContactState() == LegacyContact.ContactState.PENDING_INCOMING;
        contactDto.outgoing = contact.getContactState() == LegacyContact.ContactState.PENDING_OUTGOING;
        // For organizations firstName is empty and lastName holds the trimmed organization name.
        // For people, getFirstName and getLastName are trimmed, so neither may return null.
        contactDto.firstName = contact.isOrganization() ? "" : contact.getFirstName().trim();
        contactDto.lastName = (contact.isOrganization() ? contact.getOrganizationName() : contact.getLastName()).trim();
        contactDto.name = contact.getFullName();
        // This flag is set whenever an organization name is present, independent of the
        // isOrganization check used just above.
        contactDto.organization = !TextUtils.isEmpty(contact.getOrganizationName());
        contactDto.onClick = createNavigateToContactRunnable(contact.getUuid());

        // Wrapped in an Observable so it fits flatMap; each contact yields exactly one DTO.
        return Observable.just(contactDto);
    }

    private Runnable createNavigateToContactRunnable(String uuid) {
        return new NavigateToContactRunnable(uuid);
    }

    /**
     * An inner class, so each instance keeps a reference to this view model and asks whichever
     * view is attached when run.
     */
    private class NavigateToContactRunnable implements Runnable {
        private String uuid;

        NavigateToContactRunnable(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public void run() {
            getView(view -> view.navigateToContact(uuid));
        }
    }
}
