/*
 * Base for file detail screens: it finds the content element for type and id, first in the local
 * DAO and otherwise through the API, then reports it to subclasses on the UI thread through
 * onContentElementLoaded and sets the name label. The mLoadingFile flag stops a second load from
 * starting while one is in progress, and each of the local, API error and API success paths clears
 * it. After an element loaded from the API is marked shared, later loadFile calls return early.
 * When the host is an AllFilesDetailActivity, single taps on the overlay call its onScreenClick
 * unless screen clicks are disabled. The progress dialog helpers keep at most one dialog.
 */
package org.caltavio.android.controllers.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.activities.AllFilesDetailActivity;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.AttachmentAttributes;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.views.InterceptFrameLayout;

public class FileDetailFragment extends Fragment {

    /**
     * Both type and id are filled from the fragment arguments before the first load and are used
     * as the lookup key for the DAO and the API.
     */
    protected ItemType type;
    protected String id;

    protected boolean isAttachment = false;

    /**
     * Read only when a single tap is confirmed; setting it suppresses onScreenClick while the
     * detector stays attached.
     */
    protected boolean disableScreenClicks = false;

    protected IContentElement mCurrentContentElement;

    TextView mNameTextView;

    protected InterceptFrameLayout mOverlay;

    Caltavio mCaltavio;

    ContactsDAO mContactsDAO;

    ContentElementContext mContentElementContext;

    ICaltavioAPI mAPI;

    protected ContentElementDAO mContentElementDAO;

    protected DefaultAnalytics mAnalytics;

    private GestureDetector mGestureDetector;

    protected ProgressDialog mProgressDialog;

    /**
     * Set before a lookup starts and cleared when it finishes, so calls from init and onResume
     * that overlap do not start a second request.
     */
    private boolean mLoadingFile = false;

    /**
     * Every resume reloads; an element found locally is read again from the DAO each time, while a
     * shared one is kept as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFile();
    }

    void init() {
        loadFile();
        handleSingleTaps();
    }

    void loadFile() {
        if (mLoadingFile) return;
        // A shared element came from the API and is never reloaded, either from the DAO or from
        // the API.
        if (mCurrentContentElement != null && mCurrentContentElement.isShared()) return;

        mLoadingFile = true;
        // Try to find the item locally
        mCurrentContentElement = mContentElementDAO.findById(type, id);
        if (mCurrentContentElement != null) {
            contentElementLoadedUI();
            mLoadingFile = false;
        } else {
            // Otherwise load it from the API
            mAPI.getContentElement(type, id, new DefaultCaltavioResponseHandler() {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    processSharedContentElement(response);
                }

                @Override
                public void onError(int statusCode, JSONObject errorResponse) {
                    super.onError(statusCode, errorResponse);
                    hideProgressDialog();
                    mLoadingFile = false;
                }

            });
        }
    }

    /**
     * A null element from the conversion only clears the loading flag, so no UI update happens and
     * any progress dialog stays open. The sharer comes from the contact DAO when the response
     * names one, and otherwise from the matching element in the current stack.
     */
    void processSharedContentElement(JSONObject response) {
        AttachmentAttributes attributes = new Gson().fromJson(response.toString(), AttachmentAttributes.class);

        IContentElement contentElement = attributes.toContentElement(type);
        if (contentElement != null) {
            contentElement.setShared(true);
            if (attributes.getSharedBy() == null) {
                // the attachment is coming from the back stack, retrieve the attachment from it (to keep the shared by)
                IContentElement stackContentElement = mContentElementContext.getContentElementFromCurrentStack(contentElement.getUuid());
                if (stackContentElement != null && stackContentElement.getSharedBy() != null) {
                    contentElement.setSharedBy(stackContentElement.getSharedBy());
                }
            } else {
                contentElement.setSharedBy(mContactsDAO.findById(attributes.getSharedBy()));
            }

            // Update current content element
            mCurrentContentElement = contentElement;
            mContentElementContext.updateContentElement(mCurrentContentElement);

            // Notify other stack fragments about updates
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Other fragments in the stack are told about the update through this local
                // broadcast action.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.all_files.detail.update"));
            }

            contentElementLoadedUI();
        }
        mLoadingFile = false;
    }

    protected void showProgressDialog() {
        FragmentActivity activity = getActivity();
        // Creates a dialog only when none is held; the arguments make it indeterminate and
        // cancelable.
        if (activity != null && mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity,
                    getString(R.string.lbl_downloading_ttl),
                    getString(R.string.lbl_downloading_msg),
                    true, true);
        }
    }

    protected void hideProgressDialog() {
        FragmentActivity activity = getActivity();
        // While the activity is finishing the dialog is left alone; with no activity at all,
        // dismissal still goes ahead.
        if (activity != null && activity.isFinishing()) return;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Subclasses may override without calling super, in which case this log line and the dialog
     * hiding are skipped.
     */
    protected void onContentElementLoaded() {
        Log.d("FileDetailFragment", "Content Element Loaded: " + mCurrentContentElement.getName());
        hideProgressDialog();
    }

    /**
     * Does nothing unless the host is an AllFilesDetailActivity and the overlay exists; a
     * confirmed tap is always consumed, even when clicks are disabled.
     */
    protected void handleSingleTaps() {
        FragmentActivity activity = getActivity();
        if (AllFilesDetailActivity.class.isInstance(activity)) {
            if (mOverlay != null) {
                AllFilesDetailActivity allFilesDetailActivity = (AllFilesDetailActivity) activity;
                mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        if (!disableScreenClicks) {
                            allFilesDetailActivity.onScreenClick();
                        }
                        return true;
                    }
                });
                mOverlay.setGestureDetector(mGestureDetector);
            }
        }
    }

    /**
     * Posts to the UI thread because loadFile and processSharedContentElement may run on a
     * background thread. With no activity attached, the update is dropped.
     */
    private void contentElementLoadedUI() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                onContentElementLoaded();
                if (mNameTextView != null) {
                    mNameTextView.setText(mCurrentContentElement.getName());
                }
            });
        }
    }

}
