package org.caltavio.android.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.annotation.GraphicsMode;

import org.caltavio.android.ui.NativeApp;

/**
 * The native app's start program: the backend stand-in, the Application Robolectric makes
 * (Caltavio_) and the launcher; the first screen shown is saved as target/native-app.png.
 * Run: mvn test -Dtest=NativeAppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAppStartTest {

    @Test
    public void startsAndSavesTheFirstScreen() throws Exception {
        try (NativeApp nativeApp = new NativeApp()) {
            Activity screen = nativeApp.launch().get();
            // the launcher hands a new user on to the next screen and closes
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (screen.isFinishing() && next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = nativeApp.launch(type, next).get();
            }

            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/native-app.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
        }
    }
}
