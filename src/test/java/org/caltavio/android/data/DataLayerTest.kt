/*
 * Robolectric tests of the data layer built by the app component. They cover the bridge sources
 * for contacts, messages, chat rooms, attachments, contents, folder contents, conflicts, file
 * opens and pending actions. They also cover the suspend contact source, auth headers on GraphQL
 * requests, base-URL switching, content metadata lookups and the connectivity provider. app,
 * common and data are getters, so they are re-read from Caltavio.getAppComponent() on each use.
 * The private builders at the end fill the model constructors with fixed values.
 */
package org.caltavio.android.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.caltavio.android.common.inject.CommonModule
import org.caltavio.android.common.inject.DaggerCommonComponent
import org.caltavio.android.common.network.api.NetworkType
import org.caltavio.android.common.network.api.isConnected
import org.caltavio.android.controllers.Caltavio
import org.caltavio.android.controllers.CoreApp
import org.caltavio.data.local.api.RecordNotFoundException
import org.caltavio.data.model.Article
import org.caltavio.data.model.Attachment
import org.caltavio.data.model.AttachmentContent
import org.caltavio.data.model.AttachmentMeta
import org.caltavio.data.model.CaltavioContentType
import org.caltavio.data.model.ChatPermissions
import org.caltavio.data.model.ChatRoom
import org.caltavio.data.model.Conflict
import org.caltavio.data.model.Contact
import org.caltavio.data.model.FileOpen
import org.caltavio.data.model.Folder
import org.caltavio.data.model.FolderContent
import org.caltavio.data.model.Link
import org.caltavio.data.model.Message
import org.caltavio.data.model.OnlineState
import org.caltavio.data.model.PendingSyncAction
import org.caltavio.data.model.RelationshipState
import org.caltavio.data.model.SyncActionType
import org.caltavio.data.model.SystemMessageInfo
import org.caltavio.data.remote.api.auth.Token
import org.caltavio.data.remote.api.contents.ContentMeta
import org.caltavio.data.remote.api.killswitch.KillSwitch
import org.caltavio.data.remote.api.killswitch.KillSwitchType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The data layer as Caltavio.onCreate builds it: CommonComponent, then DataComponent on top. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DataLayerTest {

    private lateinit var core: CoreApp
    /**
     * These are getters, not stored values, so each access resolves against the component of the
     * current CoreApp.
     */
    private val app get() = core.app
    private val common get() = Caltavio.getAppComponent().commonComponent()
    private val data get() = Caltavio.getAppComponent().dataComponent()

    @Before
    fun setUp() {
        // No sign-in is done here; each test works on a fresh CoreApp.
        core = CoreApp()
    }

    @After
    fun tearDown() = core.stop()

    @Test
    fun chatsMessagesContactsAndAttachmentsAreStoredThroughTheBridgeSources() {
        val contacts = data.bridgeContactDataSource
        contacts.saveAll(listOf(contact("u1"), contact("u2", invitable = false)))
        // Only u2 was built with invitable set to false, and only u2 is returned.
        assertEquals(listOf("u2"), contacts.findNonGroupInvitableContacts().map { it.id })
        // in is a Kotlin keyword, hence the backticks. The lookup is case-insensitive, so U1 finds
        // u1, and the unknown u9 is skipped.
        assertEquals(setOf("u1", "u2"), contacts.`in`(listOf("U1", "u2", "u9")).map { it.id }.toSet())

        // The attachment points at chat c1 and message m2, so it shows up in both the message
        // lookup and the conversation lookup below.
        val note = attachment("at1", chat = "c1", message = "m2")
        val messages = data.bridgeMessageDataSource
        messages.saveAll(listOf(
            message("m1", at = 100, info = SystemMessageInfo.MembersAdded(listOf(contact("u2")))),
            message("m2", at = 200, delivered = false, attachments = listOf(note)),
        ))
        // The list comes back as m1 then m2, which here is both insertion order and time order
        // (100 before 200).
        assertEquals(listOf("m1", "m2"), messages.findAllMessages("c1").map { it.id })
        assertEquals(listOf("m2"), messages.findAllUndeliveredMessages("c1").map { it.id })
        // m2 has the later time, 200, so it is the last message, and its attachment list reads
        // back equal.
        val last = messages.findLastMessage("c1")!!
        assertEquals(listOf(note), last.attachments)
        // The MembersAdded info survives storage along with its nested contact.
        val added = messages.findById("m1")!!.systemMessageInfo as SystemMessageInfo.MembersAdded
        assertEquals(listOf("u2"), added.members.map { it.id })
        assertEquals(listOf(note), data.bridgeAttachmentDataSource.findAllAttachmentsForConversation("c1"))
        // An unknown chat gives null rather than an exception.
        assertNull(messages.findLastMessage("c9"))

        val rooms = data.bridgeChatRoomDataSource
        rooms.save(room("c1", unread = 3, last = last, members = listOf(contact("u1"), contact("u2"))))
        rooms.save(room("c2", unread = 2, last = null, members = listOf(contact("u1"), contact("u2"), contact("u3"))))
        // c2 also holds u1 and u2 but adds u3, and it is left out, so only the two-member room c1
        // matches.
        val pair = rooms.findChatRoomsWithPartners("u1", listOf("u2"))
        assertEquals(listOf("c1"), pair.map { it.id })
        assertEquals("m2", pair[0].lastMessage?.id)
        assertEquals(listOf("u1", "u2"), pair[0].members.map { it.id }.sorted())
        // The unread counts 3 + 2 give 5.
        assertEquals(5, rooms.countUnreadMessages())
        // u1 and u2 were saved directly, and u3 arrives through c2's member list, which makes 3.
        assertEquals(3L, contacts.count())
    }

    @Test
    fun contentsFoldersConflictsFileOpensAndPendingActionsAreStoredThroughTheBridgeSources() {
        val contents = data.bridgeCaltavioContentDataSource
        // The counts below show that the second constructor flag marks shared and the third marks
        // soft-deleted: f1 is soft-deleted and a1 is shared.
        contents.saveAll(listOf(
            Article("a1", true, false, 1, 1, 1, "Sepsis checklist", "text"),
            Link("l1", false, false, 1, 1, 1, "ESC link", "http://127.0.0.1/esc", ""),
            Folder("f1", false, true, 1, 1, 1, "Old folder"),
        ))
        // Leaving out the soft-deleted folder f1 gives 2 of the 3 stored elements.
        assertEquals(2L, contents.count(includeSoftDeleted = false))
        assertEquals(3L, contents.count(includeSoftDeleted = true))
        assertEquals(listOf("a1"), contents.findAllShared().map { it.id })
        assertEquals(listOf("l1"), contents.findAll(arrayOf(CaltavioContentType.LINK)).map { it.id })
        // The name search ignores case, so SEPSIS matches Sepsis checklist; elements may be null,
        // hence it?.id.
        assertEquals(listOf("a1"), contents.searchInName(CaltavioContentType.ARTICLE, "SEPSIS").map { it?.id })
        // Saving an existing id replaces the record, so the count stays 3 and the new name is read
        // back.
        contents.save(Article("a1", true, false, 2, 1, 2, "Sepsis v2", "new"))
        assertEquals(3L, contents.count(includeSoftDeleted = true))
        assertEquals("Sepsis v2", (contents.findById("a1") as Article).name)

        val links = data.bridgeFolderContentDataSource
        links.saveAll(listOf(
            FolderContent("fc1", false, 1, 1, 0, "f1", "a1", CaltavioContentType.ARTICLE),
            FolderContent("fc2", false, 1, 1, 1, "f1", "l1", CaltavioContentType.LINK),
        ))
        assertEquals(listOf("fc1", "fc2"), links.findFolderContentsInFolder("f1").map { it.id }.sorted())
        // Removing by content element a1 drops fc1 and keeps fc2, which points at l1.
        links.removeFolderContentsForContentElement("a1")
        assertEquals(listOf("fc2"), links.findAll().map { it.id })

        val conflict = Conflict("a1", CaltavioContentType.ARTICLE, "Sepsis", "server text", "", false, 3, 5)
        data.bridgeConflictDataSource.save(conflict)
        assertEquals(conflict, data.bridgeConflictDataSource.findById("a1"))

        data.bridgeFileOpenDataSource.saveAll(listOf(FileOpen("o1", "r1", 10), FileOpen("o2", "R1", 11), FileOpen("o3", "r2", 12)))
        // The lookup ignores case, so r1 matches o1 and o2 (R1), while o3 under r2 is left out.
        assertEquals(setOf("o1", "o2"), data.bridgeFileOpenDataSource.findByRequestId("r1").map { it.id }.toSet())

        val pending = data.bridgePendingSyncActionDataSource
        pending.save(PendingSyncAction("a1", CaltavioContentType.ARTICLE, SyncActionType.CREATE))
        pending.save(PendingSyncAction("a1", CaltavioContentType.ARTICLE, SyncActionType.UPDATE))
        // The second save for a1 replaces the first, so only the UPDATE action remains.
        assertEquals(listOf(PendingSyncAction("a1", CaltavioContentType.ARTICLE, SyncActionType.UPDATE)), pending.findAll())

        // The nuke empties both contents and pending actions.
        data.localDataSourceNuke.removeAll()
        assertEquals(0L, contents.count(includeSoftDeleted = true))
        assertEquals(0L, pending.count())
    }

    @Test
    fun suspendSourcesUpdateInPlaceAndReportMissingRecords() = runBlocking {
        val contacts = data.contactDataSource
        // A missing record throws RecordNotFoundException instead of returning null. The lambda
        // given to assertThrows is not a suspend function, so it needs its own runBlocking.
        assertThrows(RecordNotFoundException::class.java) { runBlocking { contacts.findById("u1") } }
        contacts.saveOrUpdate(listOf(contact("u1"), contact("u2", invitable = false)))
        // Saving a changed copy of u1 updates it in place, so the count stays 2.
        contacts.saveOrUpdate(contact("u1").copy(lastName = "Changed"))
        assertEquals(2L, contacts.count())
        assertEquals("Changed", contacts.findById("u1").lastName)
        assertEquals(listOf("u2"), contacts.findNonGroupInvitable().map { it.id })
        // Unknown ids such as u9 are skipped.
        assertEquals(listOf("u2"), contacts.findByIds(arrayOf("u2", "u9")).map { it.id })
        // A freshly built u2 is enough to remove the stored u2.
        contacts.remove(listOf(contact("u2")))
        assertEquals(listOf("u1"), contacts.findAll().map { it.id })
    }

    @Test
    fun tokenIsStoredAndGraphQlRequestsCarryTheCurrentAuthHeaders() {
        val deviceId = common.deviceIdService.deviceId
        // A CommonComponent built directly from the factory reports the same device id, so the id
        // does not depend on the component instance.
        assertEquals(deviceId, DaggerCommonComponent.factory().create(CommonModule(app)).deviceIdService.deviceId)

        // The queue hands the headers from the server's handler thread to the test thread.
        val received = LinkedBlockingQueue<Map<String, String?>>()
        // Port 0 lets the system pick a free port; the address below reads back the one chosen.
        val probe = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/graphql") { exchange ->
                received.add(listOf("Authorization", "X-MB-Client").associateWith { exchange.requestHeaders.getFirst(it) })
                // A client with a null expiration is the response the test expects to read as
                // KillSwitch.Off.
                val body = """{"data":{"client":{"__typename":"Client","expiration":null}}}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                // use closes the body stream, which ends the exchange.
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            data.baseURLManager.changeBaseUrl("http://127.0.0.1:${probe.address.port}")
            // Each call sends one kill-switch query, asserts Off, and takes the headers that query
            // carried, waiting at most 5 seconds; !! fails the test if nothing arrived.
            fun request(): Map<String, String?> {
                assertEquals(KillSwitch.Off, runBlocking { data.killSwitchRemoteService.inspectKillSwitch() })
                return received.poll(5, TimeUnit.SECONDS)!!
            }

            val anonymous = request()
            assertNull(anonymous["Authorization"])
            // The client header must match the fixed pattern and end with the device id read
            // above.
            assertTrue(anonymous["X-MB-Client"]!!.matches(Regex("MobileApp/2\\.14\\.2-b127-release Android/\\S+ Phone/\\S+ $deviceId")))

            val token = Token("access-1", "refresh-1", "bearer", 7200, 1_700_000_000_000)
            data.authStorage.saveToken(token)
            assertEquals(token, data.authStorage.token)
            // The token type is stored as bearer, but the header must read Bearer access-1.
            assertEquals("Bearer access-1", request()["Authorization"])

            data.authStorage.removeToken()
            assertFalse(data.authStorage.hasToken())
            assertNull(request()["Authorization"])
        } finally {
            // The probe is stopped in finally, so a failed assertion still releases the port.
            probe.stop(0)
        }
    }

    @Test
    fun changedBaseUrlReachesTheNextRequest() {
        val first = CoreApp.startBackend()
        val second = CoreApp.startBackend()
        try {
            // The two backends return different warning texts, which shows which server answered
            // each query.
            first.setKillSwitch("warning", "from first")
            second.setKillSwitch("warning", "from second")
            val urls = data.baseURLManager

            urls.changeBaseUrl(first.baseUrl())
            assertEquals(KillSwitch.On(KillSwitchType.Warning("from first")), runBlocking { data.killSwitchRemoteService.inspectKillSwitch() })
            urls.changeBaseUrl(second.baseUrl())
            assertEquals(KillSwitch.On(KillSwitchType.Warning("from second")), runBlocking { data.killSwitchRemoteService.inspectKillSwitch() })
            // A changed URL is no longer the default, and resetBaseUrl makes it the default again.
            assertFalse(urls.isDefaultUrl)

            urls.resetBaseUrl()
            assertTrue(urls.isDefaultUrl)
        } finally {
            first.stop()
            second.stop()
        }
    }

    @Test
    fun contentMetadataIsLookedUpByGraphQl() {
        val contents = data.contentsRemoteService
        assertEquals(ContentMeta("a-sepsis", "Sepsis checklist", CaltavioContentType.ARTICLE), runBlocking { contents.findContentMetaById("a-sepsis") })
        assertEquals(CaltavioContentType.LINK, runBlocking { contents.findContentMetaById("l-esc") }?.type)
        // f-guidelines and an unknown id both give null.
        assertNull(runBlocking { contents.findContentMetaById("f-guidelines") })
        assertNull(runBlocking { contents.findContentMetaById("no-such-id") })
    }

    @Test
    fun connectivityIsConnectedOnlyOnAValidatedInternetNetwork() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Robolectric supplies an active network, which the test gives Wi-Fi and internet
        // capabilities.
        val network = manager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(network, capabilities)

        val connectivity = common.connectivityProvider
        // Internet without VALIDATED does not count as connected.
        assertFalse(connectivity.isConnected())

        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The callbacks are called by hand so that the provider sees the added VALIDATED
        // capability.
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        assertEquals(NetworkType.WIFI, connectivity.networkType)

        // onLost makes the provider report disconnected again.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        assertFalse(connectivity.isConnected())
    }

    /**
     * invitable becomes the first ChatPermissions flag; the second flag is always true.
     */
    private fun contact(id: String, invitable: Boolean = true) = Contact(
        id, "", "First $id", "Last", "", "", "", "", RelationshipState.CONFIRMED, OnlineState.ONLINE,
        ChatPermissions(invitable, true)
    )

    private fun attachment(id: String, chat: String, message: String) = Attachment(
        id,
        AttachmentContent("note", "", "", null, "", "Note", CaltavioContentType.ARTICLE),
        AttachmentMeta(null, chat, "2024-01-01T10:00:00Z", false, "meta-$id", 1, message, "", "u1", true)
    )

    /**
     * The one at value fills both time fields, every message belongs to chat c1 and user u1, and
     * the attachments are wrapped in lazy.
     */
    private fun message(
        id: String, at: Long, delivered: Boolean = true,
        attachments: List<Attachment> = emptyList(), info: SystemMessageInfo? = null,
    ) = Message(id, at, at, delivered, "text $id", "c1", "u1", info, lazy { attachments })

    /**
     * The sixth argument is members.size > 2, true only for rooms with three or more members, such
     * as c2.
     */
    private fun room(id: String, unread: Long, last: Message?, members: List<Contact>) =
        ChatRoom(id, "Room $id", 0, unread, false, members.size > 2, true, false, -1, last, members, listOf("u1"))
}
