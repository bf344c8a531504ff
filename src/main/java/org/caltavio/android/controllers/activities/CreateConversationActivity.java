/*
 * Contact picker that starts a chat with the selected contacts. When the user is done, it looks up
 * local conversations with exactly those partners and uses the first unnamed one. It opens that
 * conversation directly, or asks through a bottom sheet when it is a group. With no unnamed match,
 * it asks the server to find or create one, saves it locally and opens it. Opening a conversation
 * starts ConversationActivity_ with mCurrentUserId and the conversation uuid, then finishes this
 * screen. mCurrentUserId is refreshed in onResume, and the bottom sheet dialog and behavior fields
 * hold state only while a sheet exists.
 */
package org.caltavio.android.controllers.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.adapters.BSItemAdapter;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.BSItem;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.utils.ConversationDeserializer;

public class CreateConversationActivity
    extends FilterContactsActivity
{

    /**
     * These three services are assigned from outside this class before onCreate.
     */
    ConversationDAO mConversationDAO;
    Caltavio mAPP;
    ICaltavioAPI mAPI;
    /**
     * Re-read on every resume and null until the first onResume.
     */
    private String mCurrentUserId;
    /**
     * Taken from the sheet's parent view in showBottomSheetDialog; item clicks hide the sheet
     * through it.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Non-null only between showBottomSheetDialog and dismissal, because the dismiss listener
     * clears it.
     */
    private BottomSheetDialog mBottomSheetDialog;

    protected String getActivityTitle() {
        return getString(R.string.lbl_start_new_chat);
    }

    @Override
    protected void onDone() {
        // The base handling runs first, then the selection is turned into a conversation.
        super.onDone();
        startConversation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentUserId = mAPP.getCurrentUserId();
        mContactListFragment.ignoreCaltavioBot(false);
    }

    void startConversation() {
        final List<String> selectedIds = getSelectedContactIds();
        // Looks up local conversations between the current user and the selected contacts.
        final List<LegacyConversation> conversations = mConversationDAO.findConversationsWithPartners(mCurrentUserId, selectedIds);
        if (!conversations.isEmpty()) {
            LegacyConversation existingConversation = null;
            // Named conversations are never reused here. For example, if two matches come back and
            // only the second is unnamed, the second is picked.
            for (LegacyConversation c : conversations) {
                if (!c.isNamed()) {
                    existingConversation = c;
                    break;
                }
            }
            // Every match was named, so a fresh conversation is requested from the server.
            if (existingConversation == null) {
                lookupRemoteConversationAndStart(selectedIds);
            } else if (existingConversation.isGroup()) {
                showBottomSheetDialog(existingConversation);
            } else {
                startConversation(existingConversation);
            }
        } else {
            lookupRemoteConversationAndStart(selectedIds);
        }
    }

    void startConversation(LegacyConversation conversation) {
        // Closes any open sheet before the activity finishes so the dialog does not outlive the
        // activity.
        closeBottomSheet();
        ConversationActivity_.intent(this)
            .currentUserId(this.mCurrentUserId)
            .conversationId(conversation.getUuid())
            .start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        // Finishing removes the picker, so going back from the chat does not return here.
        finish();
    }

    void showBottomSheetDialog(LegacyConversation conversation) {
        final View view = getLayoutInflater().inflate(R.layout.view_chat_bottom_sheet, null);
        TextView title = view.findViewById(R.id.txt_title);
        title.setText(R.string.txt_continue_chat_ttl);
        title.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hides the sheet first, then acts on the chosen item's action code for this conversation.
        recyclerView.setAdapter(new BSItemAdapter(createBSItems(), (item) -> {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            handleBottomSheetChoice(item.getAction(), conversation);
        }));
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The sheet's parent view exists only after setContentView, so this must follow it.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.show();
        // Clearing the field on dismiss lets closeBottomSheet skip a sheet that is already gone.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    void lookupRemoteConversationAndStart(List<String> selectedIds) {
        // On success the server's conversation is saved and opened; on error only a toast is shown
        // and the user stays on this screen.
        mAPI.findOrCreateConversation(selectedIds, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject s) {
                super.onSuccess(s);
                createLocalConversationAndStart(s);
            }

            @Override
            public void onError(int code, JSONObject errorResponse) {
                super.onError(code, errorResponse);
                Toast.makeText(CreateConversationActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void createLocalConversationAndStart(JSONObject conversation) {
        // Turns the server JSON into a local conversation via its string form.
        LegacyConversation existingConversation = new ConversationDeserializer().deserialize(conversation.toString());
        existingConversation.setConversationPartners(existingConversation.getConversationPartners());
        // Saved locally before the chat screen for it is opened.
        existingConversation.save();
        startConversation(existingConversation);
    }

    // Actions: 4 = continue chat, 3 = new chat, 2 = cancel
    private List<BSItem> createBSItems() {
        final List<BSItem> items = new ArrayList<>();
        items.add(new BSItem(R.drawable.ic_chat_white_24dp, this.getString(R.string.txt_continue_chat), 4));
        items.add(new BSItem(R.drawable.ic_chat_bubble_black_24dp, this.getString(R.string.txt_new_chat), 3));
        items.add(new BSItem(R.drawable.ic_cancel_black_24dp, this.getString(R.string.txt_cancel_bs), 2));
        return items;
    }

    /**
     * Action 3 reads the selection again and goes to the server, skipping the local match; action
     * 2 and any unknown code do nothing, as the sheet is already hidden.
     */
    private void handleBottomSheetChoice(int action, LegacyConversation existingConversation) {
        switch (action) {
            case 4:
                startConversation(existingConversation);
                break;
            case 3:
                lookupRemoteConversationAndStart(this.getSelectedContactIds());
                break;
            case 2:
                break;
            default:
                // no op
        }
    }

    private void closeBottomSheet() {
        // Dismisses only when the activity is not finishing and a sheet is actually showing.
        if (!isFinishing() && (mBottomSheetDialog != null) && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }
}
