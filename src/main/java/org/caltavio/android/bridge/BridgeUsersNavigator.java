/*
 * Opens a contact's profile screen, or the contact's public files screen with the profile beneath
 * it, using intents built from the contact id.
 */
package org.caltavio.android.bridge;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.caltavio.android.common.bridge.UsersNavigator;
import org.caltavio.android.controllers.activities.UserProfileActivity_;
import org.caltavio.android.controllers.activities.UserPublicFilesActivity_;

@Deprecated
public class BridgeUsersNavigator implements UsersNavigator {

    @Inject
    BridgeUsersNavigator() {
    }

    @Override
    public void navigateToUserProfile(Activity activity, String contactId) {
        Intent nextActivity = UserProfileActivity_
                .intent(activity)
                .contactId(contactId)
                .get();

        // A one-element startActivities starts just the profile screen.
        activity.startActivities(new Intent[]{nextActivity});
    }

    @Override
    public void navigateToSharedContentOfUser(Activity activity, String contactId) {
        Intent userProfileActivity = UserProfileActivity_
                .intent(activity)
                .contactId(contactId)
                .get();

        // the profile is placed below the shared files screen in the back stack
        Intent targetActivity =
                UserPublicFilesActivity_
                .intent(activity)
                .contactId(contactId)
                .origin("DeepLink")
                .get();

        // Array order sets the back stack: the last intent is shown, and Back returns to the
        // profile. Only the files screen is tagged with origin "DeepLink".
        activity.startActivities(new Intent[]{userProfileActivity, targetActivity});
    }
}
