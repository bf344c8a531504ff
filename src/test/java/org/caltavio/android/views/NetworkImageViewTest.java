/*
 * Robolectric tests for NetworkImageView: each test signs in through CoreApp, syncs, builds the
 * view with NetworkImageView_.build and loads the ECG document's server thumbnail, expecting a 200
 * px wide bitmap. The first test then switches the same view to a local JPEG path and then to
 * null. The second test first blocks the image cache folder with a plain file. The helper stores
 * the CoreApp in core, and tearDown stops it after each test.
 */
package org.caltavio.android.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkImageViewTest {

    /**
     * Set by signInAndShowTheEcgThumbnail, and tearDown calls stop on it, so each test must reach
     * that helper.
     */
    private CoreApp core;

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void loadsServerThumbnailsAndLocalFilesAndClearsOnNull() throws Exception {
        NetworkImageView view = signInAndShowTheEcgThumbnail();

        File thumb = new File(core.app.getFilesDir(), "local_thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // The bitmap is 30 px wide so that it can be told apart from the 200 px server
            // thumbnail the view showed before.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        view.loadImage(thumb.getAbsolutePath());
        assertEquals(30, bitmap(view).getWidth());

        // Null must clear the drawable, which the bitmap helper then reports as null.
        view.loadImage(null);
        assertNull(bitmap(view));
    }

    @Test
    public void serverThumbnailsStillLoadWhenTheImageCacheCannotBeOpened() throws Exception {
        // A file stands where the app's start makes the image cache folder, so the cache can't open.
        Path cache = RuntimeEnvironment.getTempDirectory().createIfNotExists("org.caltavio.android-dataDir").resolve("cache");
        Files.createFile(Files.createDirectories(cache).resolve("caltavio_image_cache"));
        signInAndShowTheEcgThumbnail();
        // The blocking file is still a file after sign-in, and the helper has already seen a 200
        // px thumbnail load despite it.
        assertTrue(new File(core.app.getCacheDir(), "caltavio_image_cache").isFile());
    }

    /** Signs in, syncs and loads the ECG document's server thumbnail (200 px wide) into a new view. */
    private NetworkImageView signInAndShowTheEcgThumbnail() {
        core = new CoreApp().signIn("anna@example.org", "anna-pass");
        core.sync();
        NetworkImageView view = NetworkImageView_.build(core.app);
        LegacyDocument ecg = (LegacyDocument) ContentElementDAO_.getInstance_(core.app).findById(ItemType.DOCUMENT, "d-ecg");
        view.loadImage(ecg.getThumbnailUrl());
        CoreApp.idleUntil(() -> bitmap(view) != null);
        assertEquals(200, bitmap(view).getWidth());
        return view;
    }

    private static Bitmap bitmap(NetworkImageView view) {
        // Null when no drawable is set; any drawable other than a BitmapDrawable would throw on
        // the cast.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
