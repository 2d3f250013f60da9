/*
 * Checks GameApplication's two device checks. The network counts as fine when wifi is on or when a
 * network was active at the time the application was created. External storage counts only when
 * fully mounted.
 */
package com.welrevel.game.threekingdom.uc.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void networkIsFineWithWifiOnOrANetworkActiveAtStart() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        wifi.setWifiEnabled(true);
        assertTrue(app.isNetworkFine());
        wifi.setWifiEnabled(false);
        // Wifi off is still fine here because the test environment starts with an active network.
        assertTrue(app.isNetworkFine());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Calling onCreate again makes the app read the now missing active network, so from here
        // wifi alone decides.
        app.onCreate();
        assertFalse(app.isNetworkFine());
        wifi.setWifiEnabled(true);
        assertTrue(app.isNetworkFine());
    }

    @Test
    public void sdIsDetectedOnlyWhenMounted() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(app.detectSD());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only mounting counts as no storage.
        assertFalse(app.detectSD());
    }
}
