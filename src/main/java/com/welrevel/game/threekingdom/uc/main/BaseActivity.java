/*
 * Base for the game's full-screen activities: it opens the mute database, builds the audio manager
 * from it and ties background music to the activity lifecycle. onCreate sets up the window, then
 * configAudio creates DBManager and AudioManager before configBgMusic starts playback. onResume
 * and onPause resume and pause the music, and onDestroy releases audio and closes the database.
 * Subclasses share the isBgMusicMute flag through updateMute, and volume keys are handled here so
 * they can also clear mute. Subclasses can also show, update and dismiss a loading dialog.
 */
package com.welrevel.game.threekingdom.uc.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.UCGameSDK;

import com.welrevel.game.threekingdom.uc.R;
import com.welrevel.game.threekingdom.uc.audio.AudioManager;
import com.welrevel.game.threekingdom.uc.db.DBManager;
import com.welrevel.game.threekingdom.uc.util.LoadingDialog;

public class BaseActivity extends Activity {
    private final static String TAG = BaseActivity.class.getName();

    /**
     * Created in configAudio outside its try block, so it is set even when building the audio
     * manager fails.
     */
    protected DBManager         dbm;
    protected AudioManager      audioManager;
    protected Display           display;
    /**
     * Mirrors the stored mute flag; stays false if reading it fails.
     */
    protected boolean           isBgMusicMute;
    LoadingDialog loading_dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before any subclass calls setContentView, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        display = this.getWindowManager().getDefaultDisplay();
        Log.d(TAG, "w=" + display.getWidth() + " ,h=" +
                display.getHeight());

        // Audio must exist before configBgMusic, which does nothing while audioManager is null.
        configAudio();
        configBgMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Audio errors are only logged, so the lifecycle callback still completes.
        try {
            if (audioManager != null) {
                audioManager.resumeBGM();
            }
        } catch (Throwable e) {
            Log.d(TAG, "Exception " + e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        try {
            if (audioManager != null)
                audioManager.pauseBGM();
        } catch (Throwable e) {
            Log.d(TAG, "Exception " + e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK float button is removed before super.onDestroy runs.
        UCGameSDK.defaultSDK().destoryFloatButton(this);
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        try {
            if (audioManager != null)
                audioManager.release();
        } catch (Throwable e) {
            Log.d(TAG, "onDestroy:Exception " + e.toString());
        }

        // Closed last, after the audio manager that was given this DBManager has been released.
        dbm.closeDB();
    }

    protected void configBgMusic() {
        try {
            String file = "10";
            if (audioManager != null) {
                audioManager.playBGM(file, true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void configAudio() {
        dbm = new DBManager(this);

        try {
            audioManager = new AudioManager(this, dbm);
            // If no mute row exists, isMute returns null and unboxing it throws a
            // NullPointerException, caught below, which leaves the flag false; audioManager is
            // already assigned by then.
            isBgMusicMute = dbm.isMute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the flag by calling setMute and then updateMute on the audio manager; does nothing
     * when audio setup failed.
     */
    protected void updateMute(boolean mute) {
        if (audioManager != null) {
            audioManager.setMute(mute);
            audioManager.updateMute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // When the audio manager reports mute, a volume key clears isBgMusicMute and pushes the
        // flag. It then raises or lowers the music stream itself and shows the system volume UI.
        // Returning true consumes the key. Example: muted plus volume up gives updateMute(false)
        // and then one raise step. Without an audio manager the key goes to the default handler.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (audioManager != null) {
                if (audioManager.isMute()) {
                    isBgMusicMute = false;
                }

                updateMute(isBgMusicMute);

                audioManager.getAudioManager().adjustStreamVolume(
                        android.media.AudioManager.STREAM_MUSIC,
                        android.media.AudioManager.ADJUST_RAISE,
                        android.media.AudioManager.FLAG_SHOW_UI);
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioManager != null) {
                if (audioManager.isMute()) {
                    isBgMusicMute = false;
                }
                updateMute(isBgMusicMute);

                audioManager.getAudioManager()
                        .adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                                android.media.AudioManager.ADJUST_LOWER,
                                android.media.AudioManager.FLAG_SHOW_UI);
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
    
    protected void creatLoadingDialog() {
		// Not cancelable, so back cannot dismiss it and closeLoadingDialog has to be called.
		loading_dialog=new LoadingDialog(this, R.style.MyDialog);
		loading_dialog.setCancelable(false);
		loading_dialog.show();
	}
	
	protected void closeLoadingDialog() {
		// Both helpers do nothing until creatLoadingDialog has run.
		if(loading_dialog != null) {
			loading_dialog.dismiss();
		}
	}
	
	protected void updateLoadingDialogProgress(int value) {
	    if(loading_dialog != null) {
	        loading_dialog.updateProgress(value);
	    }
	}
}
