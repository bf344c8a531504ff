/*
 * Binds the MainNavigator, UsersNavigator and FolderNavigator interfaces to their Bridge
 * implementations, so an injection site asking for an interface receives the matching Bridge
 * object. @Binds creates no instance of its own, so each implementation must be obtainable
 * elsewhere in the graph, and its scoping follows that binding.
 */
package org.caltavio.android.inject.modules;

import dagger.Binds;
import dagger.Module;

import org.caltavio.android.bridge.BridgeFolderNavigator;
import org.caltavio.android.bridge.BridgeMainNavigator;
import org.caltavio.android.bridge.BridgeUsersNavigator;
import org.caltavio.android.common.bridge.FolderNavigator;
import org.caltavio.android.common.bridge.MainNavigator;
import org.caltavio.android.common.bridge.UsersNavigator;

@Module
public abstract class BridgeModule {
    @Binds
    abstract MainNavigator bindMainNavigator(BridgeMainNavigator bridgeMainNavigator);

    @Binds
    abstract UsersNavigator bindUsersNavigator(BridgeUsersNavigator bridgeUsersNavigator);

    @Binds
    abstract FolderNavigator bindFolderNavigator(BridgeFolderNavigator bridgeFolderNavigator);
}
