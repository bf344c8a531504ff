/*
 * Opens the folder and content screens for shared items by building activity intents and starting
 * them from the caller's activity. Both folder-id methods pass the id through folderIdFix so it
 * carries the "shr-" prefix, and both use the same view-type key. The uuid-based content method
 * first pushes a single element into the instance returned by ContentElementContext_.getInstance_,
 * then starts the detail screen. Shared-folder navigation can optionally put MainActivity
 * underneath as the root of a fresh task.
 */
package org.caltavio.android.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.common.bridge.FolderNavigator;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.controllers.activities.AllFilesDetailActivity_;
import org.caltavio.android.controllers.activities.FolderActivity_;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.data.model.CaltavioContentType;

@Deprecated
public class BridgeFolderNavigator implements FolderNavigator {

	/**
	 * Injected application context, used only to look up ContentElementContext_ in the uuid-based
	 * navigateToSharedContent.
	 */
	private final Context context;

	@Inject
	BridgeFolderNavigator(@AppContext Context context) {
		this.context = context;
	}

	@Override
	public void navigateToSharedFolder(Activity activity, String folderId) {
		// Delegates with shouldForceMainActivity false, so the folder opens on top of the current
		// task with the push_left_in transition.
		navigateToSharedFolder(activity, folderId, false);
	}

	@Override
	public void navigateToSharedFolder(
		Activity activity,
		String folderId,
		boolean shouldForceMainActivity
	) {
		String validFolderId = folderIdFix(folderId);
		Intent nextActivity = FolderActivity_
			.intent(activity)
			.folderId(validFolderId)
			.showSharedBy(false)
			.viewTypeKey("caltavio.preferences.pyblic_files.folder.view")
			.get();
		// When forced, MainActivity's flags clear the task and startActivities stacks the folder
		// screen above it, so Back from the folder lands on MainActivity; no custom transition is
		// applied on this path.
		if (shouldForceMainActivity) {
			Intent mainActivityIntent = getMainActivityIntent(activity);
			activity.startActivities(new Intent[]{mainActivityIntent, nextActivity});
		} else {
			activity.startActivity(nextActivity);
			// Has to come right after startActivity to replace the default transition for that
			// launch.
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
		}
	}

	@Override
	public void navigateToSharedContent(Activity activity, String folderId, String contentId) {
		String validFolderId = folderIdFix(folderId);
		Intent nextActivity = FolderActivity_
			.intent(activity)
			.folderId(validFolderId)
			.remoteContentId(contentId)
			.showSharedBy(false)
			.viewTypeKey("caltavio.preferences.pyblic_files.folder.view")
			.get();
		// A one-element startActivities starts just the folder screen; no transition override is
		// applied here.
		activity.startActivities(new Intent[]{nextActivity});
	}

	@Override
	public void navigateToSharedContent(
		Activity activity,
		String uuid,
		String name,
		CaltavioContentType type
	) {
		Intent nextActivity = AllFilesDetailActivity_
			.intent(activity)
			.selectedUUID(uuid)
			.get();
		// Any content type other than ARTICLE, DOCUMENT or LINK leaves element null, so nothing is
		// pushed but the detail screen still opens; a null type throws NullPointerException at the
		// switch.
		IContentElement element = null;
		switch (type) {
			case ARTICLE:
				element = new LegacyArticle();
				break;
			case DOCUMENT:
				element = new LegacyDocument();
				break;
			case LINK:
				element = new LegacyLink();
				break;
		}
		// The element carries only uuid and name, and it is pushed as a one-item list before
		// startActivities is called.
		if (element != null) {
			element.setUuid(uuid);
			element.setName(name);
			List<IContentElement> elementsList = new ArrayList<>();
			elementsList.add(element);
			ContentElementContext_.getInstance_(context).push(elementsList);
		}
		activity.startActivities(new Intent[]{nextActivity});
	}

	private Intent getMainActivityIntent(Activity activity) {
		Intent mainActivityIntent = new Intent(activity, MainActivity.class);
		// NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task and removes
		// whatever was on the back stack.
		mainActivityIntent.setFlags(
			Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
		);
		return mainActivityIntent;
	}

	/**
	 * Adds "shr-" unless it is already there, e.g. "42" becomes "shr-42" while "shr-42" is
	 * returned unchanged; a null id throws NullPointerException from startsWith.
	 */
	private String folderIdFix(String folderId) {
		if (!folderId.startsWith("shr-")) {
			folderId = "shr-" + folderId;
		}
		return folderId;
	}
}
