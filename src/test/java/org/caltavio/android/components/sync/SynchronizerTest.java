/*
 * Tests of the synchronizer against the test backend. They cover a run off Wi-Fi, a failed run, an
 * article edited on both sides, and a document upload plus a file download. setUp installs a
 * default uncaught-exception handler that records crashes from any thread, signs in, and runs a
 * full sync. tearDown puts the earlier handler back. Targeted syncs go through CoreApp's
 * sync(Runnable): it waits until the synchronizer is idle, runs the given calls, then waits for
 * the finished callback.
 */
package org.caltavio.android.components.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.caltavio.android.components.data.ConflictItemDAO_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.activities.ConflictResolutionActivity_;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.FileUploadStatus;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyDocument;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.caltavio.android.controllers.CoreApp.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SynchronizerTest {

    /**
     * Written as the new document's file. The file downloaded from the server must hold the same
     * bytes.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4oaGBFTEMLQkAgl1GAWqNFmsAAAAASUVORK5CYII=");

    private CoreApp core;
    /**
     * Exceptions that reach the default handler from any thread. The off-Wi-Fi test expects this
     * list to stay empty.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The handler that was in place before setUp. tearDown restores it so later tests see the
     * usual one.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        core = new CoreApp().signIn("anna@example.org", "anna-pass");
        core.sync();
    }

    @After
    public void tearDown() {
        core.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void documentsTheSyncMayNotDownloadOffWifiEndTheRunWithoutACrash() throws InterruptedException {
        // setUp's sync queued the server's documents; off Wi-Fi each one is counted as skipped
        Thread.sleep(1000);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void failedSyncKeepsTheTimeOfTheLastSuccessfulOne() throws InterruptedException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(core.app);
        // The time stored by setUp's successful sync. The value is 0 only if nothing was stored.
        long lastSync = preferences.getLong("caltavio.preferences.sync.last", 0);
        // A short pause means a timestamp written by the failing run would differ from the stored
        // one.
        Thread.sleep(5);
        // With the server stopped, the next sync fails and must leave the stored time unchanged.
        core.server.stop();
        core.sync();
        assertEquals(lastSync, preferences.getLong("caltavio.preferences.sync.last", 0));
    }

    @Test
    public void articleChangedOnBothSidesBecomesAConflict() {
        // another device of the same user renames the article first
        call(h -> core.api().sync("{\"actions\":[{\"action\":\"update\",\"type\":\"article\",\"id\":\"a-sepsis\",\"version\":1,"
                + "\"attributes\":{\"name\":\"Sepsis bundle\"}}]}", h));

        // The local copy is renamed as well, so both sides changed the article since version 1.
        LegacyArticle article = (LegacyArticle) ContentElementDAO_.getInstance_(core.app).findById(ItemType.ARTICLE, "a-sepsis");
        article.setName("Sepsis checklist (ward)");
        article.save();
        // Queues the article's update and then runs a full sync, so the upload meets the server's
        // newer version.
        core.sync(() -> {
            Synchronizer_.getInstance_(core.app).sync(ActionType.UPDATE, ItemType.ARTICLE, "a-sepsis", false);
            Synchronizer_.getInstance_(core.app).sync(true);
        });

        // Both a conflict record under the article id and the start of the conflict-resolution
        // screen are expected.
        assertNotNull(ConflictItemDAO_.getInstance_(core.app).findById("a-sepsis"));
        assertEquals(ConflictResolutionActivity_.class.getName(),
                shadowOf(core.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newDocumentIsUploadedAndAServerFileDownloaded() throws Exception {
        File scan = new File(core.app.getFilesDir(), "scan.png");
        Files.write(scan.toPath(), PNG);
        LegacyDocument document = new LegacyDocument();
        document.setUuid(UUID.randomUUID().toString());
        document.setFileType(DocumentFileType.IMAGE);
        document.setFileUrl(scan.getAbsolutePath());
        document.setName("scan.png");
        // The document is saved locally first. The CREATE queued below refers to it by its uuid.
        document.save();
        core.sync(() -> {
            Synchronizer_.getInstance_(core.app).sync(ActionType.CREATE, ItemType.DOCUMENT, document.getUuid(), false);
            Synchronizer_.getInstance_(core.app).sync(true);
        });
        // After the sync ends, the stored document is polled until its upload status is FINISHED.
        CoreApp.idleUntil(() -> ((LegacyDocument) ContentElementDAO_.getInstance_(core.app)
                .findById(ItemType.DOCUMENT, document.getUuid())).getFileUploadStatus() == FileUploadStatus.FINISHED);

        // A document from the server's data, stored locally by setUp's sync.
        LegacyDocument ecg = (LegacyDocument) ContentElementDAO_.getInstance_(core.app).findById(ItemType.DOCUMENT, "d-ecg");
        AtomicReference<String> path = new AtomicReference<>();
        // getFile is given the document's file URL and an extension. Its success answer carries
        // the local file path under "path".
        FileManager_.getInstance_(core.app).getFile(ecg.getFileUrl(), ".png", new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                path.set(response.optString("path"));
            }
        });
        CoreApp.idleUntil(() -> path.get() != null);
        // The downloaded file must hold exactly the bytes in PNG.
        assertArrayEquals(PNG, Files.readAllBytes(new File(path.get()).toPath()));
    }
}
