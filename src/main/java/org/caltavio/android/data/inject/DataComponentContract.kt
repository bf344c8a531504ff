/*
 * Lists everything the data component exposes: all local and bridge data sources, plus the auth,
 * base URL and remote service objects. baseURLManager and baseURLProvider yield the same object,
 * because RemoteDataModule binds the provider to the manager.
 */
package org.caltavio.android.data.inject

import org.caltavio.data.remote.api.auth.AuthHeadersList
import org.caltavio.data.remote.api.auth.AuthStorage
import org.caltavio.data.remote.api.contents.ContentsRemoteService
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService
import org.caltavio.data.remote.api.url.BaseURLManager
import org.caltavio.data.remote.api.url.BaseURLProvider

interface DataComponentContract : LocalDataSourcesComponentContract, BridgeDataSourcesComponentContract {
  val authHeadersList: AuthHeadersList
  val authStorage: AuthStorage
  val baseURLManager: BaseURLManager
  val baseURLProvider: BaseURLProvider
  val contentsRemoteService: ContentsRemoteService
  val killSwitchRemoteService: KillSwitchRemoteService
  val caltavioTopicRemoteService: CaltavioTopicRemoteService
}
