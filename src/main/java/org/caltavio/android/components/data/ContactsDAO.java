/*
 * Adapts the bridge contact data source to the SynchronousLocalDataSource contract over
 * LegacyContact. Lists and single items are converted in both directions by LegacyContact's map
 * helpers. It also offers in and findNonGroupInvitableContacts, which forward to the delegate of
 * the same name and only map the result.
 */
package org.caltavio.android.components.data;

import java.util.Collection;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.data.local.api.bridge.BridgeContactDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.Contact;

@Deprecated
public class ContactsDAO implements SynchronousLocalDataSource<LegacyContact> {

    /**
     * Looked up once per instance from the app component, so each ContactsDAO keeps the delegate
     * it found when it was built.
     */
    private final BridgeContactDataSource delegate;

    public ContactsDAO() {
        delegate = Caltavio.getAppComponent().dataComponent().getBridgeContactDataSource();
    }

    public List<LegacyContact> in(List<String> uuids) {
        // Passes the uuid list through unchanged. The delegate decides result order and how
        // unknown ids are handled, and the result is mapped item by item.
        return LegacyContact.mapToLegacyContacts(delegate.in(uuids));
    }

    public List<LegacyContact> findNonGroupInvitableContacts() {
        return LegacyContact.mapToLegacyContacts(delegate.findNonGroupInvitableContacts());
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyContact> findAll() {
        return LegacyContact.mapToLegacyContacts(delegate.findAll());
    }

    @Override
    public List<LegacyContact> findByIdList(String idList) {
        // Takes one String, not a list; its format is whatever the delegate's findByIdList parses.
        return LegacyContact.mapToLegacyContacts(delegate.findByIdList(idList));
    }

    @Override
    public LegacyContact findById(String uuid) {
        Contact contact = delegate.findById(uuid);
        // Mapping runs only when the delegate found a contact. Otherwise the caller gets null,
        // never an empty LegacyContact.
        if (contact != null) {
            return LegacyContact.mapToLegacyContact(contact);
        }

        return null;
    }

    @Override
    public void save(LegacyContact contact) {
        delegate.save(LegacyContact.mapToContact(contact));
    }

    @Override
    public void saveAll(Collection<? extends LegacyContact> contacts) {
        // Converts the whole collection first, then hands the delegate a single batch save.
        delegate.saveAll(LegacyContact.mapToContacts(contacts));
    }

    @Override
    public void updateAll(Collection<? extends LegacyContact> contacts) {
        delegate.updateAll(LegacyContact.mapToContacts(contacts));
    }

    @Override
    public void remove(LegacyContact contact) {
        delegate.remove(LegacyContact.mapToContact(contact));
    }

    @Override
    public void remove(List<? extends LegacyContact> contacts) {
        delegate.remove(LegacyContact.mapToContacts(contacts));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }
}
