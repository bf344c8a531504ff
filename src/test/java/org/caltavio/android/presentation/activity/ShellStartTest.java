/*
 * Renders the first screen of `MainActivity` to a PNG file. With native graphics mode, drawing the
 * decor view onto a `Canvas` produces real pixels. The test asserts only that the written file is
 * not empty.
 */
package org.caltavio.android.presentation.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.caltavio.android.CaltavioApp;
import org.caltavio.android.presentation.ShellRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The shell's start program: starts the backend stand-in, points the web app setting at it, starts
 * CaltavioApp and MainActivity, and saves the first screen to target/webview-shell.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CaltavioApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellStartTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void startSavesTheFirstScreen() throws Exception {
        MainActivity activity = ShellRule.start(new Intent());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; `createBitmap` throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        File png = new File("target/webview-shell.png");
        // Creates the target folder if it is missing; the result is ignored when the folder
        // already exists.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // The PNG format is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
