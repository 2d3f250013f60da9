/*
 * Opens MainActivity the way the login button does, using the device from LoginActivityTest with
 * storage mounted. It then checks the page load, the cache serving a file, the loading dialog, and
 * the script bridge's sound and payment calls. Bridge calls answer 0 on success and -1 on failure,
 * and music(game) turns null once a player is released.
 */
package com.welrevel.game.threekingdom.uc.main;

import static com.welrevel.game.threekingdom.uc.main.LoginActivityTest.music;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrevel.game.threekingdom.uc.R;
import com.welrevel.game.threekingdom.uc.audio.Js_AudioPlayer;
import com.welrevel.game.threekingdom.uc.util.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity game;
    private WebView web;

    @Before
    public void openTheGameScreenFromTheLoginButton() {
        new LoginActivityTest().device();
        // Storage is mounted because the cache returns nothing without it, as ResourseCacheTest
        // shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_bt).performClick();
        // The click must start MainActivity, and its intent is what the game screen is built with.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        web = game.findViewById(R.id.webView);
    }

    @Test
    public void gameScreenLoadsTheSetPageWithTheBridgeAndServesFilesThroughTheCache() throws Exception {
        ShadowWebView shadow = shadowOf(web);
        assertEquals(game.getString(R.string.game_url), shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface(Js_AudioPlayer.TAG) instanceof Js_AudioPlayer);

        // The host and query string are dropped, so the path after html5/ names the asset
        // bgm/10.mp3, which is served byte for byte.
        WebResourceResponse served = shadow.getWebViewClient()
                .shouldInterceptRequest(web, "http://localhost/html5/bgm/10.mp3?v=1");
        byte[] expected;
        try (InputStream asset = game.getAssets().open("bgm/10.mp3")) {
            expected = asset.readAllBytes();
        }
        assertArrayEquals(expected, served.getData().readAllBytes());
        // The type comes from the mp3 extension.
        assertEquals("audio/mpeg", served.getMimeType());
    }

    @Test
    public void loadingDialogShowsThePercentUntilThePageIsLoaded() {
        // The latest dialog is the one MainActivity opened before loading the page.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView percent = dialog.findViewById(R.id.dialog_persent_num);
        assertEquals("0%", percent.getText().toString());

        // Progress from the Chrome client goes straight into the percent text.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
        assertEquals("42%", percent.getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, game.getString(R.string.game_url));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scriptBridgePlaysStopsAndPays() throws Throwable {
        Js_AudioPlayer bridge = (Js_AudioPlayer) shadowOf(web).getJavascriptInterface(Js_AudioPlayer.TAG);

        // The first stop releases the player, so a second stop finds nothing and answers -1.
        assertEquals(0, bridge.stop());
        assertNull(music(game));
        assertEquals(-1, bridge.stop());
        // the same music again after a stop
        assertEquals(0, bridge.playBGM("10", true));
        assertTrue(music(game).isPlaying());

        // an effect ducks the music to a quarter for 0.6 s, even one that is not there
        float volume = shadowOf(music(game)).getLeftVolume();
        assertTrue(volume > 0);
        // Failing with -1 does not skip the duck; a volume of 0.4, for example, becomes 0.1 until
        // 600 ms pass.
        assertEquals(-1, bridge.play(bridge.getSoundType(), "missing", false));
        assertEquals(volume / 4, shadowOf(music(game)).getLeftVolume(), 0.001f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(volume, shadowOf(music(game)).getLeftVolume(), 0.001f);

        assertEquals(0, bridge.stopBGM());
        // Calling play with the BGM type and false starts music that does not loop.
        assertEquals(0, bridge.play(bridge.getBGMType(), "10", false));
        assertTrue(music(game).isPlaying());
        assertFalse(music(game).isLooping());
        // once it has played out, no spent player is kept and the same music plays again
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The device gave every track 60 s, so by now the track has ended and the player is gone.
        assertNull(music(game));
        assertEquals(0, bridge.playBGM("10", false));
        assertTrue(music(game).isPlaying());
        // A type byte of 7 is turned down with -1, even for music that exists.
        assertEquals(-1, bridge.play((byte) 7, "10", true));
        assertEquals(-1, bridge.playBGM("missing", true));
        // Failing twice in a row gives -1 both times.
        assertEquals(-1, bridge.playBGM("missing", true));

        // The bridge calls back this screen's update, and on the test's main thread runOnUiThread
        // runs at once, so one reload is already counted.
        bridge.PayUcShellMoeny();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
