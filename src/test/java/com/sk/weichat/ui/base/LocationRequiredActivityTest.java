/*
 * A test subclass of LocationRequiredActivity checks that one simulated device fix makes its
 * location-dependent feature ready exactly once and fills the shared location helper. The subclass
 * counts each call to onFeatureLocationReady. The test grants the fine-location permission, starts
 * the screen, asks for the feature location and then feeds a GPS fix through the shadow location
 * manager. The update is delivered from another thread, so the test first waits for a count, then
 * drains the main looper so a second delivery would still be counted.
 */
package com.sk.weichat.ui.base;

import static com.sk.weichat.RestServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sk.weichat.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationRequiredActivityTest {

    /**
     * A minimal screen with no layout of its own; static and public so Robolectric can create it
     * from its class.
     */
    public static class NearbyScreen extends LocationRequiredActivity {
        /**
         * How many times the feature location was reported as ready.
         */
        int ready;

        /**
         * Both calls switch off the base class's requirements, so the screen starts without the
         * app configuration or a stored login.
         */
        public NearbyScreen() {
            noConfigRequired();
            noLoginRequired();
        }

        /**
         * Gives the test a way to trigger the protected request on demand.
         */
        void start() {
            requestFeatureLocation();
        }

        @Override
        protected void onFeatureLocationReady() {
            ready++;
        }
    }

    @Test
    public void deviceFixMakesTheFeatureReadyOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyScreen screen = Robolectric.setupActivity(NearbyScreen.class);
        screen.start();
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(manager).simulateLocation(fix);
        // The update goes out once the city has been looked up, off the main thread.
        waitFor(() -> screen.ready > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper has been drained the count must still be 1, so a fix that is delivered
        // twice fails here.
        assertEquals(1, screen.ready);
        assertTrue(MyApplication.getInstance().getBdLocationHelper().hasData());
        assertEquals(121.47, MyApplication.getInstance().getBdLocationHelper().getLongitude(), 1e-9);
    }
}
