/*
 * Shows the contact list. onCreateView injects dependencies and inflates the bound layout, and
 * onViewCreated wires the RecyclerView to a divider decoration, the superslim LayoutManager and
 * the injected adapter. The view model pushes loaded contacts in through onContactsLoaded and asks
 * for a profile screen through navigateToContact. An options menu adds a green-titled entry that
 * opens the user's own profile.
 */
package org.caltavio.android.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.MyProfileActivity_;
import org.caltavio.android.controllers.activities.UserProfileActivity_;
import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.databinding.FragmentContactListBinding;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.ui.contacts.recyclerview.ContactsAdapter;
import org.caltavio.android.ui.custom.decoration.SimpleDividerItemDecoration;

public class ContactListFragment extends BaseFragment<FragmentContactListBinding, ContactListMvvm.ViewModel> implements ContactListMvvm.View {
	@Inject ContactsAdapter mContactListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection runs first so the adapter and the other injected members exist before the
		// layout is bound and onViewCreated uses them.
		fragmentComponent().inject(this);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
		return setAndBindContentView(inflater, container, R.layout.fragment_contact_list, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RecyclerView recyclerView = binding.mdbContactList;
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(recyclerView.getContext()));
		// The items handed to this list include header entries and sectionFirstPosition values
		// produced by the view model's decorateItems.
		recyclerView.setLayoutManager(new LayoutManager(recyclerView.getContext()));
		recyclerView.setAdapter(mContactListAdapter);
	}

	public void scrollToTop() {
		binding.mdbContactList.smoothScrollToPosition(0);
	}

	@Override
	public void onContactsLoaded(List<ContactDto> items) {
		// When binding is null, the loaded list is dropped rather than passed to the adapter.
		if (binding == null) {
			return;
		}
		mContactListAdapter.setData(items);
	}

	@Override
	public void navigateToContact(String contactId) {
		Intent intent = UserProfileActivity_
				.intent(this)
				.contactId(contactId)
				.get();
		// Starts the contact's profile through the navigator provider, passing an enter and an
		// exit animation.
		navigator.get().startActivity(intent, R.anim.push_left_in, R.anim.no_change_out);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contacts_menu, menu);

		// colorize the menu item
		Context context = getContext();
		// Recolouring is skipped when the fragment has no context; the item then keeps its plain
		// title.
		if (context != null) {
			MenuItem item = menu.findItem(R.id.action_my_profile);
			SpannableString title = new SpannableString(item.getTitle());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mdb_new_green));
			// The colour span covers the whole title, from index 0 to its length.
			title.setSpan(colorSpan, 0, title.length(), 0);
			item.setTitle(title);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_my_profile) {
			Intent intent = MyProfileActivity_.intent(this).get();
			navigator.get().startActivity(intent, R.anim.push_left_in, R.anim.no_change_out);
		}
		// The return value comes from the superclass, even after the profile item has started its
		// activity.
		return super.onOptionsItemSelected(item);
	}
}
