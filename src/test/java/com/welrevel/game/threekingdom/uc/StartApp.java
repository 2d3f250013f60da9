package com.welrevel.game.threekingdom.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the device does: the launcher screen and the application that the manifest
 * names, taken to resumed; then 7 seconds of the screen's clock pass, and what the screen holds is
 * printed. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric has no decoder: this plays the device's part, a one-minute track ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // frames wait for the screen's clock, as a device's do
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        // the device's music volume, half way up
        ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so this follows whatever screen the manifest
        // marks as launcher.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        // This advances the main looper's clock by 7 s and runs whatever was posted for that span.
        // With the choreographer paused, animation frames follow this clock too.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        System.out.println("Started " + screen.getClass().getName() + " in "
                + screen.getApplication().getClass().getName() + "; after 7 s it holds:");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        // The field names "audioManager" and "mediaPlayer" must match the activity's.
        // ReflectionHelpers throws if either is missing.
        MediaPlayer music = ReflectionHelpers.getField(
                ReflectionHelpers.getField(screen, "audioManager"), "mediaPlayer");
        System.out.println("music: " + (music.isPlaying() ? "playing" : "not playing")
                + (music.isLooping() ? ", looping" : "") + ", volume "
                + shadowOf(music).getLeftVolume());
    }

    /**
     * The view tree is walked depth-first, and each level is indented two more spaces.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id have a negative one, and only real resource ids can be named.
        if (view.getId() > 0) {
            line.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Only a background inflated from a resource has a positive id to name.
        if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
            line.append(", background ").append(view.getResources().getResourceEntryName(
                    shadowOf(view.getBackground()).getCreatedFromResId()));
        }
        // A view reports an animation once one has been started on it and not cleared.
        if (view.getAnimation() != null) {
            line.append(", moving");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
