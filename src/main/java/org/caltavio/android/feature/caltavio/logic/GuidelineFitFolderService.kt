/*
 * Holds the current folder list in a StateFlow that, during construction, starts from key-value
 * storage, or from a built-in sorted list when nothing is stored. Calling refresh fetches remote
 * topics and maps each one to a folder. When that result is non-empty, refresh writes it to
 * storage as JSON and then publishes it, so later instances start from the last fetched list.
 */
package org.caltavio.android.feature.caltavio.logic

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.caltavio.android.feature.caltavio.data.GuidelineFitFolder
import org.caltavio.common.kvstore.api.KeyValueStorage
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopic
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService

class GuidelineFitFolderService @Inject constructor(
    private val caltavioTopicRemoteService: CaltavioTopicRemoteService,
    private val serializer: GuidelineFitFolderSerializer,
    private val keyValueStorage: KeyValueStorage,
) {

    /**
     * Evaluated while the instance is constructed, so storage is read on the constructing thread;
     * the constructor properties it uses are already set by then.
     */
    private val _foldersFlow = MutableStateFlow(getLocalData())
    val foldersFlow: StateFlow<List<GuidelineFitFolder>> = _foldersFlow

    suspend fun refresh() {
        val remote = caltavioTopicRemoteService.getCaltavioTopics()
            .map { it.toGuidelineFitFolder() }
        // An empty remote result is ignored, so the published list and the stored JSON keep their
        // previous contents.
        if (remote.isNotEmpty()) {
            val asJson = serializer.toJson(remote)
            // Stored before publishing, so storage already holds the list observers receive; the
            // remote order is kept as received, not sorted.
            keyValueStorage.putString(KEY_FOLDERS_LIST, asJson)
            _foldersFlow.value = remote
        }
    }

    private fun getLocalData(): List<GuidelineFitFolder> {
        val json = keyValueStorage.getString(KEY_FOLDERS_LIST)
        // Null means nothing has been stored yet; stored text that fails to decode gives an empty
        // list from fromJson, not the fallback.
        return if (json == null) {
            FALLBACK_DATA
        } else {
            serializer.fromJson(json)
        }
    }

    /**
     * Only folderId and name carry over to the folder.
     */
    private fun CaltavioTopic.toGuidelineFitFolder() =
        GuidelineFitFolder(
            id = folderId,
            name = name,
        )

    private companion object {
        private const val KEY_FOLDERS_LIST = "org.caltavio.android.feature.caltavio.folders.list"
        // Sorted by String natural order, so "Anästhesie PONV" comes before "Arterielle
        // Hypertonie" because 'n' precedes 'r'.
        private val FALLBACK_DATA = listOf(
            GuidelineFitFolder(
                id = "4d9b141f-cf13-911a-e3eb-54bc36a14cc5",
                name = "Anästhesie PONV",
            ),
            GuidelineFitFolder(
                id = "77b7ed7b-40da-0d79-bb92-bf1ca5003b44",
                name = "Präventionsmedizin",
            ),
            GuidelineFitFolder(
                id = "fc4eeede-2f66-7dc7-035d-88450fdb833a",
                name = "COVID-19",
            ),
            GuidelineFitFolder(
                id = "5ba50e37-9f11-a047-38b7-6be39ef8193f",
                name = "Asthma und COPD",
            ),
            GuidelineFitFolder(
                id = "54d13348-ca83-7c6c-078a-c2dd9a9130ef",
                name = "Diabetes mellitus",
            ),
            GuidelineFitFolder(
                id = "a247c4fa-7e17-c096-6fa3-aa098728c64e",
                name = "Dyslipidämien",
            ),
            GuidelineFitFolder(
                id = "0580953e-e907-d272-abd1-16e3c46af0ff",
                name = "Herzklappen",
            ),
            GuidelineFitFolder(
                id = "36472ad0-a16a-c49c-98d2-c109711792e1",
                name = "Pulmonale Hypertonie",
            ),
            GuidelineFitFolder(
                id = "6115f4bf-b9b3-0749-9534-b17f3bb07b9d",
                name = "Schmerztherapie",
            ),
            GuidelineFitFolder(
                id = "53ed5d5e-f313-017f-e795-67e42431ffc1",
                name = "Arterielle Hypertonie",
            ),
            GuidelineFitFolder(
                id = "aab433bf-0e5d-06f7-cfc5-04069da03b39",
                name = "Herzinsuffizienz",
            ),
            GuidelineFitFolder(
                id = "dc6e1125-9916-54fa-0945-c38a188bc04d",
                name = "Vorhofflimmern",
            ),
        ).sortedBy { it.name }
    }
}
