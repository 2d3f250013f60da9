/*
 * Drives LoginActivity through Robolectric on the device that device sets up, covering start-up,
 * the mute button, the volume keys, the back key, and leaving and returning. Music is read from
 * the audioManager's private player, and backgrounds are identified by the resource they were made
 * from. Time moves only through idle, which runs the main looper's due tasks. MainActivityTest
 * reuses device and music.
 */
package com.welrevel.game.threekingdom.uc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welrevel.game.threekingdom.uc.R;
import com.welrevel.game.threekingdom.uc.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * All seven feather views, each of which must be animating 6 s after start.
     */
    private static final int[] FEATHERS = { R.id.feather_1, R.id.feather_2, R.id.feather_3,
            R.id.feather_4, R.id.feather_5, R.id.feather_6, R.id.feather_7 };

    /** What the device brings: an audio decoder, frames on the screen's clock, a music volume. */
    @Before
    public void device() {
        // every track lasts a minute and is ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // frames wait for the clock: the cloud never stops drifting
        ShadowChoreographer.setPaused(true);
        // half way up
        ((android.media.AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0);
    }

    /**
     * Reads the audio manager's mediaPlayer field by reflection; the field can be null once a
     * player is released, as MainActivityTest checks.
     */
    static MediaPlayer music(BaseActivity activity) {
        return ReflectionHelpers.getField(activity.audioManager, "mediaPlayer");
    }

    /**
     * Returns the drawable resource the view's background was made from, so mute and not_mute can
     * be told apart.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due,
     * including the feathers' delayed starts.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startShowsFullScreenWithLoopingMusicCloudAndStaggeredFeathers() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof GameApplication);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        MediaPlayer player = music(activity);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        android.media.AudioManager am = (android.media.AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        // The player should sit at the stream's share of its maximum; for example, 7 out of a
        // maximum of 15 gives about 0.467.
        float volume = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                / (float) am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        assertTrue(volume > 0);
        assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);
        assertNotNull(activity.findViewById(R.id.cloud_1).getAnimation());
        assertEquals(R.drawable.not_mute, background(activity.findViewById(R.id.bg_music_bt)));

        // Feather 1 has not moved at 400 ms but has by 500 ms, while feather 6 is still waiting at
        // that point.
        idle(400);
        assertNull(activity.findViewById(R.id.feather_1).getAnimation());
        idle(100);
        assertNotNull(activity.findViewById(R.id.feather_1).getAnimation());
        assertNull(activity.findViewById(R.id.feather_6).getAnimation());
        // By 6 s in total, every feather is moving.
        idle(5500);
        for (int id : FEATHERS) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }
    }

    @Test
    public void musicButtonTogglesMuteAndTheFlagSurvivesARestart() throws Throwable {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        View button = first.get().findViewById(R.id.bg_music_bt);

        // One click mutes: the button shows mute, the player's volume drops to 0, and the flag is
        // saved through DBManager.
        button.performClick();
        assertEquals(R.drawable.mute, background(button));
        assertEquals(0f, shadowOf(music(first.get())).getLeftVolume(), 0f);
        assertEquals(Boolean.TRUE, new DBManager(first.get()).isMute());
        // The full shutdown shows that the flag comes back from the database, not from the old
        // screen.
        first.pause().stop().destroy();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        button = again.findViewById(R.id.bg_music_bt);
        assertEquals(R.drawable.mute, background(button));
        assertEquals(0f, shadowOf(music(again)).getLeftVolume(), 0f);

        // A second click undoes all three: the image, the volume and the stored flag.
        button.performClick();
        assertEquals(R.drawable.not_mute, background(button));
        assertTrue(shadowOf(music(again)).getLeftVolume() > 0);
        assertEquals(Boolean.FALSE, new DBManager(again).isMute());
    }

    @Test
    public void volumeKeysUnmuteAndChangeTheMusicVolume() throws Throwable {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = activity.findViewById(R.id.bg_music_bt);
        android.media.AudioManager am = (android.media.AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);

        // Each round first mutes with a click, so each volume key must also unmute, show not_mute
        // and save false.
        for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
            button.performClick();
            // A return of true means the screen consumed the key.
            assertTrue(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(R.drawable.not_mute, background(button));
            assertFalse(activity.audioManager.isMute());
            assertEquals(Boolean.FALSE, new DBManager(activity).isMute());
            assertTrue(shadowOf(music(activity)).getLeftVolume() > 0);
        }
        // up, then down: back where it was
        assertEquals(volume, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // One more step up raises the stream by exactly 1, which needs 7 to be below the stream's
        // maximum.
        assertEquals(volume + 1, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backClosesTheScreenCancelled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Back is consumed and ends the screen with RESULT_CANCELED for whatever started it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingPausesTheMusicAndComingBackResumesItAndRestaggersFeathers() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // Three seconds in, feather 3 is not yet due.
        idle(3000);

        // Pausing stops playback, and resuming starts it again.
        controller.pause();
        assertFalse(music(activity).isPlaying());
        controller.resume();
        assertTrue(music(activity).isPlaying());

        // feather 3 was due 5 s after the first start; now it is due 5 s after coming back
        idle(2500);
        // Had the old timing held, feather 3 would start 2 s after resuming (5 s − 3 s), so its
        // absence at 2.5 s shows that the delays restarted.
        assertNull(activity.findViewById(R.id.feather_3).getAnimation());
        idle(2500);
        assertNotNull(activity.findViewById(R.id.feather_3).getAnimation());
    }
}
