/*
 * Plays background music from "bgm/<name>.mp3" assets through a MediaPlayer, and short effects
 * from "sound/<name>.ogg" assets through a SoundPool, both on the music stream. Both players take
 * the same volume: the music stream's current-to-maximum ratio, or 0 while the mute flag is set.
 * That flag is read from and saved to the DBManager. Each effect lowers the music to a quarter of
 * that volume, and a Handler message restores it 600 ms after the latest effect. oldPath holds the
 * track now loaded, so calling playBGM again with the same name does nothing until completion, an
 * error or a stop clears it.
 */
package com.welrevel.game.threekingdom.uc.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrevel.game.threekingdom.uc.db.DBManager;

import java.util.HashMap;
import java.util.Map;

public class AudioManager {

	private static final String TAG = "AudioManager";

	private SoundPool soundPool;
	private static final String BGM_PATH = "bgm";
	
	private static final String SOUND_PATH = "sound";
	private static final String AUDIO_FILE_POSTFIX = ".ogg";

	private MediaPlayer mediaPlayer;

	private int curSoundID;
	private int curStreamID;
	private byte curSoundLooptimes;
	/**
	 * Caches SoundPool ids by asset path, so each effect file is loaded once until release clears
	 * the map.
	 */
	private Map<String, Integer> path_id = new HashMap<>();

	private Context context;

	private DBManager dbm;
	public AudioManager(Context context,DBManager dbm){
		this.context = context;
		this.dbm = dbm;
		initMute();
		initSoundPool();
	}
	/**
	 * 查询声音大小是否设置为静音
	 */
	private void initMute(){
		try{
			Boolean b = dbm.isMute();
			// A null result is treated as unset: false is stored and used.
			if(b==null){
				dbm.insertMute(false);
				mute = false;
				return;
			}
			mute = b;
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private  boolean mute;
	public boolean isMute() {
		return mute;
	}
	/**
	 * Changes only the field; updateMute must be called to save it and apply it to the players.
	 */
	public void setMute(boolean mute) {
		this.mute = mute;
	}
	/**
	 * 更新数据库中标志位
	 */
	public void updateMute(){
		try{
			dbm.updateMute(mute);
			// Effects are updated only through curStreamID, the most recently started stream, so
			// earlier streams keep their volume.
			final float VOLUME = getVolume();
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(VOLUME, VOLUME);
			}
			//更新音效
			soundPool.setVolume(curStreamID, VOLUME, VOLUME);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
			
	/**
	 * 获取声音大小（包括背景音乐和音效）
	 * @return
	 */
	public float getVolume(){
		// Worked example: with a maximum of 15 and a current level of 9, both channels get 9/15 =
		// 0.6.
		float leftRightVolume = 0;
		if(mute)return leftRightVolume;
		android.media.AudioManager am = getAudioManager();
		float audioMaxVolumn = getMaxVolumn(am);
		float audioCurrentVolumn = getCurVolume(am);
		leftRightVolume = getLeftRightVolumeRatio(
				audioMaxVolumn, audioCurrentVolumn);
		return leftRightVolume;
	}
	public void  setStreamVolume(int volume){
		// The volume is a stream index in the range reported by getMaxVolumn, not the 0..1 ratio
		// that getVolume returns.
		getAudioManager().setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, -2);
	}
	/**
	 * 初始化音效播放器
	 */
	private void initSoundPool() {
		// Up to 5 effects can play at once on the music stream.
		soundPool = new SoundPool(5, android.media.AudioManager.STREAM_MUSIC,
				0);
		// 音效加载的处理
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Status 0 means the sample loaded; it plays that sample with the loop count stored
				// last by playSound.
				if (status == 0) {
					// 单独音效音量控制
					final float VOLUME = getVolume();
					curStreamID = soundPool.play(sampleId,VOLUME, VOLUME, 1, curSoundLooptimes,
							1);
				}
			}
		});
	}

	public android.media.AudioManager getAudioManager() {
		return (android.media.AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	private float getLeftRightVolumeRatio(float audioMaxVolumn,
			float audioCurrentVolumn) {
		return audioCurrentVolumn / audioMaxVolumn;
	}

	private float getMaxVolumn(android.media.AudioManager am) {
		return am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
	}

	private float getCurVolume(android.media.AudioManager am) {
		return am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
	}
	
	public float getCurVolume(){
		return getCurVolume(getAudioManager());
	}

	private String oldPath;
	private String newPath;
	/**
	 * 播放音乐
	 * 
	 * @param path
	 *            文件名（不包括目录和扩展名）
	 * @param isLoop
	 *            是否循环
	 * @throws Throwable 
	 */
	public void playBGM(String path, final boolean isLoop) throws Throwable {
		newPath = path;
		Log.d(TAG, "paly  music path  ,old "+oldPath+" ,new "+newPath+" ,loop"+isLoop);
		//新的地址 不同于老的地址
		if(!newPath.equalsIgnoreCase(oldPath)){
			
			oldPath = newPath;
			// Any earlier player is freed before a new one is created, so only one music player
			// exists at a time.
			releaseMediaPlayer();

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// The player is released and no track is remembered, so requesting the same
					// track again replays it.
					releaseMediaPlayer();
					oldPath = null;
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					releaseMediaPlayer();
					oldPath = null;
					return false;
				}
			});
			AssetFileDescriptor afd = null;
			try {
				afd = context.getAssets().openFd(BGM_PATH + "/" + path+".mp3");
				mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// 背景音乐音量控制
				final float VOLUME = getVolume();
				mediaPlayer.setVolume(VOLUME, VOLUME);
				mediaPlayer.setLooping(isLoop);
				// prepare blocks until the player is ready, so start can follow straight after it.
				mediaPlayer.prepare();
				mediaPlayer.start();
				
			} catch (Throwable t) {
				// The failed player is freed and the path forgotten, so a retry with the same name
				// loads again; the error is still passed to the caller.
				releaseMediaPlayer();
				oldPath = null;
				throw t;
			} finally {
				if (afd != null)
					afd.close();
			}
		}
	}

	/**
	 * 释放一些资源
	 */
	public void release() {
		releaseMediaPlayer();
		path_id.clear();
		soundPool.release();
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 恢复继续播放
	 * @throws Throwable 
	 */
	public void resumeBGM() throws Throwable {
		// Expects a player from playBGM to still exist, that is, not yet completed, failed or
		// stopped.
		Log.d(TAG, "resumeBGM:mediaPlayer.isPlaying() "+mediaPlayer.isPlaying() );
		if(!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
	}

	/**
	 * 暂停b播放
	 * @throws Throwable 
	 */
	public void pauseBGM() throws Throwable {
			mediaPlayer.pause();
	}

	/**
	 * 终止播放
	 * @throws Throwable 
	 */
	public void stopBGM() throws Throwable {
		mediaPlayer.stop();
		releaseMediaPlayer();
		// No track is remembered after stopping, so the same track can be played again.
		oldPath = null;
	}

	//信号消息恢复背景音乐音量
	public static final int MESSAGE_BG_MUSIC_ID = 1000;
	public static final int MESSAGE_BG_MUSIC_DELAY=600;
	/**
	 * The Handler carries only the restore message that soundEffectsControl sends.
	 */
	private Handler post = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BG_MUSIC_ID:
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(getVolume(), getVolume());
				}
				break;
			}
		}
	};
	/**
	 * 音效播放时暂时降低背景音乐音量
	 */
	public void soundEffectsControl(){
		if(mediaPlayer!=null){
			// For example, a volume of 0.6 drops to 0.15 while the effect plays.
			mediaPlayer.setVolume(getVolume()/4, getVolume()/4);
		}
		// Dropping the pending restore means back-to-back effects keep the music low until 600 ms
		// after the last one.
		if (post.hasMessages(MESSAGE_BG_MUSIC_ID)) {
			post.removeMessages(MESSAGE_BG_MUSIC_ID);
		}
		post.sendEmptyMessageDelayed(MESSAGE_BG_MUSIC_ID,MESSAGE_BG_MUSIC_DELAY);
	}
	
	/**
	 * 播放音效
	 * 
	 * @param path
	 *            文件名（不包括目录和扩展名）
	 * @param looptimes
	 *            循环次数
	 * @throws Throwable 
	 */
	public void playSound(String path, byte looptimes) throws Throwable {
		soundEffectsControl();
		
		String pathKey = SOUND_PATH + "/" + path+AUDIO_FILE_POSTFIX;
		Integer loadID = path_id.get(pathKey);
		if (loadID == null) {
			AssetFileDescriptor afd = null;
			try {
				afd = context.getAssets().openFd(pathKey);
				loadID = soundPool.load(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength(), 1);
				// 没有获取到id 直接返回
				if (loadID == 0)
					return;
				path_id.put(pathKey, loadID);
			} finally {
				if (afd != null)
					afd.close();
			}
		}
		//临时保存变量
		curSoundLooptimes = looptimes;
		// The loop count is kept for the load-complete callback, which plays the sample on first
		// load when the immediate play below comes too early; the playing stream is kept for
		// mute updates.
		curSoundID = loadID;
		final float VOLUME = getVolume();
		curStreamID = soundPool.play(loadID, VOLUME, VOLUME, 1, curSoundLooptimes, 1);
	}
	
}
