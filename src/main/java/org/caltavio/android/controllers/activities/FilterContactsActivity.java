/*
 * Base screen for picking contacts from a ContactListFragment, narrowing the list by typed text
 * and showing a done button once something is picked. Subclasses supply the title, preset disabled
 * ids, the confirmed-only and multi-select options, and the onDone action. Each selection change
 * reported by the fragment goes through updateSelectedContacts, which copies the selection, asks
 * ContactsDAO which other contacts to disable and shows or hides the done button. mToolbar,
 * mDoneBtn, mContactListFragment and mContactsDAO must be set before init and onResume run.
 */
package org.caltavio.android.controllers.activities;

import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.controllers.fragments.ContactListFragment;
import org.caltavio.android.interfaces.OnContactSelectedListener;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.utils.Utils;

public abstract class FilterContactsActivity extends AppCompatActivity {

  Toolbar mToolbar;

  ContactListFragment mContactListFragment;

  FloatingActionButton mDoneBtn;

  EditText mFilterEditText;

  ContactsDAO mContactsDAO;

  /**
   * Replaced as a whole on each change from the fragment and kept across onResume, so it is never
   * null.
   */
  private List<LegacyContact> mSelectedContacts = new ArrayList<>();

  void init() {
    setSupportActionBar(mToolbar);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(getActivityTitle());
    }
    mDoneBtn.setColorFilter(ContextCompat.getColor(this, R.color.white));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Passing null keeps the current selection but recomputes the disabled set and the done
    // button.
    updateSelectedContacts(null);
    mContactListFragment.setShowConfirmedOnly(showConfirmedOnly());
    mContactListFragment.allowMultiSelect(allowMultiSelect());
    mContactListFragment.disable(getDisabledContactIds());
    mContactListFragment.setOnContactSelectedListener(new OnContactSelectedListener() {
      @Override
      public void onContactSelected(LegacyContact contact) {
        // Handled by onSelectedContactsChanged
      }

      @Override
      public void onContactUnselected(LegacyContact contact) {
        // Handled by onSelectedContactsChanged
      }

      @Override
      public void onSelectedContactsChanged(List<LegacyContact> contacts) {
        updateSelectedContacts(contacts);
      }
    });
    // Keeps the keyboard closed when the screen appears, even though the layout holds the filter
    // EditText.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.filter_contacts_menu, menu);
    final MenuItem menuItem = menu.findItem(R.id.action_search_contacts);
    int menuItemTint = ContextCompat.getColor(this, R.color.mdb_ci_green_darkest);
    Utils.colorMenuItem(menuItem, menuItemTint);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.action_search_contacts:
        startSearchContacts();
        break;
    }
    // Home runs onBackPressed and the search item opens the search screen, but both fall through
    // to super, so the return value always comes from the base implementation.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void finish() {
    super.finish();
    // Set after super.finish so this closing animation replaces the default one for this exit.
    overridePendingTransition(R.anim.no_change_out, R.anim.push_down_in);
  }

  protected final List<LegacyContact> getSelectedContacts() {
    return mSelectedContacts;
  }

  /**
   * Maps the selection to uuids in selection order; yields an empty list when nothing is selected.
   */
  protected List<String> getSelectedContactIds() {
    List<String> contactIds = new ArrayList<>();
    if (getSelectedContacts() != null) {
      for (LegacyContact contact : getSelectedContacts()) {
        contactIds.add(contact.getUuid());
      }
    }
    return contactIds;
  }

  protected void onDone() {
    // To be implemented by subclass
    System.out.println("Done button clicked");
  }

  protected String getActivityTitle() {
    return "";
  }

  protected Set<String> getDisabledContactIds() {
    return null;
  }

  protected boolean showConfirmedOnly() {
    return true;
  }

  protected boolean allowMultiSelect() {
    return true;
  }

  /**
   * A null Editable filters with the empty string; the TextView argument is not used.
   */
  void onFilter(Editable text, TextView hello) {
    String filterText = text != null ? text.toString() : "";
    mContactListFragment.applyFilter(filterText);
  }

  /**
   * Ignores clicks while the selection is empty, so onDone only ever sees a non-empty
   * getSelectedContacts.
   */
  void onDoneButtonClick() {
    if (canStartChat()) {
      onDone();
    }
  }

  /**
   * Null keeps the stored selection; any non-null list, even an empty one, replaces it.
   */
  private void updateSelectedContacts(List<LegacyContact> selectedContacts) {
    if (selectedContacts != null) {
      mSelectedContacts.clear();
      mSelectedContacts.addAll(selectedContacts);
    }

    // Starts from the subclass ids and adds to that same set; a null result becomes an empty set.
    Set<String> disabledContactsIds = getDisabledContactIds();
    if (disabledContactsIds == null) {
      disabledContactsIds = new HashSet<>();
    }

    // One group-invitable pick disables every contact that cannot join a group, so further picks
    // stay group-compatible.
    if (mSelectedContacts.size() == 1 && mSelectedContacts.get(0).isGroupInvitable()) {
      List<LegacyContact> nonGroupInvitableContacts = mContactsDAO.findNonGroupInvitableContacts();
      for (LegacyContact contact : nonGroupInvitableContacts) {
        disabledContactsIds.add(contact.getUuid());
      }
    } else if (mSelectedContacts.size() == 1 && !mSelectedContacts.get(0).isGroupInvitable()) {
      LegacyContact selectedContact = mSelectedContacts.get(0);
      List<LegacyContact> allContacts = mContactsDAO.findAll();
      for (LegacyContact contact : allContacts) {
        if (!contact.getUuid().equals(selectedContact.getUuid())) {
          disabledContactsIds.add(contact.getUuid());
        }
      }
    } else if (mSelectedContacts.size() > 0) {
      List<LegacyContact> nonGroupInvitableContacts = mContactsDAO.findNonGroupInvitableContacts();
      for (LegacyContact contact : nonGroupInvitableContacts) {
        disabledContactsIds.add(contact.getUuid());
      }
    }

    mContactListFragment.disable(disabledContactsIds);

    // The button is visible exactly when at least one contact is selected.
    if (canStartChat()) {
      mDoneBtn.show();
    } else {
      mDoneBtn.hide();
    }
  }

  private boolean canStartChat() {
    return !mSelectedContacts.isEmpty();
  }

  private void startSearchContacts() {
    ContactsSearchActivity_.intent(this)
            .start();
  }
}
