/*
 * Checks that a DialogSpiderContainer refuses to open before SpiderManager is initialized, and
 * that init then stores the application context. The manager is a singleton, so the first
 * assertion holds only if nothing in the same class loader called init earlier.
 */
package com.dalsaria.spider.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dalsaria.spider.ui.style.DialogSpiderContainer;
import com.dalsaria.spider.util.SpiderException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpiderManagerTest {

    @Test
    public void containerOpensOnlyAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SpiderManager.getInstance().isInitialized());
        try {
            new DialogSpiderContainer(activity).open("home");
            fail();
        } catch (SpiderException e) {
            // The message is compared exactly, spelling included.
            assertEquals("you may haven't initialized spider sdk", e.getMessage());
        }

        SpiderManager.getInstance().init(activity, "key1", "secret1");
        assertTrue(SpiderManager.getInstance().isInitialized());
        // init keeps the application context, not the activity passed in.
        assertEquals(activity.getApplicationContext(), SpiderManager.getInstance().getApplicationContext());
    }
}
