/*
 * Robolectric test checking that the manifest routes a PACKAGE_REPLACED broadcast for this package
 * to exactly one receiver, the generated UpgradeReceiver_. It then calls onReceive directly on
 * that receiver. Afterwards the receiver's mCaltavio field must hold the running application.
 */
package org.caltavio.android.controllers.receivers;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.activities.LegacyScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.start();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void packageReplacedReachesTheReceiverOfTheManifest() {
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.caltavio.android"));
        // Robolectric resolves the receivers the manifest declares for this action and data URI.
        List<BroadcastReceiver> receivers = shadowOf(core.app).getReceiversForIntent(replaced);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof UpgradeReceiver_);

        // It only reads the replaced package; its application is set when it runs.
        receivers.get(0).onReceive(core.app, replaced);
        // assertSame checks identity, so the field must hold the same application object, not an
        // equal one.
        assertSame(core.app, ((UpgradeReceiver_) receivers.get(0)).mCaltavio);
    }
}
