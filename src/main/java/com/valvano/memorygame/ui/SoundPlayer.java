/*
 * Plays card-flip effects from a SoundPool and keeps a MediaPlayer whose volume follows the mute
 * setting in PrefsStore. setGame must be called before init and before any mute call, because
 * loading sounds and updating the menu's mute label both go through the game activity. init
 * creates the pool for the running API level, loads the flip sounds and creates the player.
 * refreshMute reads the stored mute flag, toggleMute flips it and writes it back, and release
 * frees both players.
 */
package com.valvano.memorygame.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

public class SoundPlayer {

	SoundPool soundPool;
	int flipSoundId;
	GameActivity game;
	MediaPlayer musicPlayer;
	boolean muted = false;
	float volume = 0.5f;
	
	public SoundPlayer(Context appContext) {
		
	}
	
	 private void loadFlipSounds()
     {
		 //load the sounds
		 flipSoundId = soundPool.load(game.getApplicationContext(), R.raw.cardflip_quiet2, 1);
		 soundPool.load(game.getApplicationContext(), R.raw.cardflip_mid2, 1);
     }
	
	public void setGame(GameActivity game) {
		this.game = game;
	}
	
	@SuppressWarnings("deprecation")
	protected void createLegacySoundPool()
	{
		// Used before API 21: 10 streams on the music stream, with quality 0.
		soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC , 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createSoundPoolApi21()
	{
		// Marks the effects as game sonification for the system's audio handling.
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();

		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)
				.setMaxStreams(10)
				.build();
	}

	protected void createSoundPool()
	{
		// API 21 is Lollipop, where SoundPool.Builder and AudioAttributes became available.
		if(Build.VERSION.SDK_INT >= 21)
			createSoundPoolApi21();
		else
			createLegacySoundPool();
	}

	public void init()
	{
		createSoundPool();
		loadFlipSounds();
		musicPlayer = new MediaPlayer();
	}

	public void refreshMute() {
		// Unboxes the stored Boolean, so loadFromPrefs must have run first.
		muted = (boolean)PrefsStore.get(PrefKey.IS_MUTED);
		
		if(muted) {
			// musicPlayer stays null until init, so these checks let mute be refreshed earlier
			// while the menu label still updates.
			if(musicPlayer != null)
				musicPlayer.setVolume(0.0f, 0.0f);
			// The label offers the opposite action: when muted, it shows the unmute text.
			game.menu.setMuteText(game.getResources().getString(R.string.unmute));
		} else {
			if(musicPlayer != null)
				musicPlayer.setVolume(volume, volume);
			game.menu.setMuteText(game.getResources().getString(R.string.mute));
		}
			
	}
	
	public void toggleMute() {
		//mute sound
		if(!muted) {
			if(musicPlayer != null)
				musicPlayer.setVolume(0.0f, 0.0f);
			muted = true;
			game.menu.setMuteText(game.getResources().getString(R.string.unmute));
			// Written to memory only; it is persisted when PrefsStore.savePrefs runs.
			PrefsStore.put(PrefKey.IS_MUTED, true);
		} else {
			if(musicPlayer != null)
				musicPlayer.setVolume(volume, volume);
			muted = false;
			game.menu.setMuteText(game.getResources().getString(R.string.mute));
			PrefsStore.put(PrefKey.IS_MUTED, false);
		}
	}
	
	public void checkMuteState() {
		// no-op in both states
		if(muted) {
		} else {
		}
	}
	
	public void playFlip() {
		
		 // Muted flips are still played, at volume 0; otherwise they play at 0.4, apart from the
		 // music volume field.
		 float vol = muted == true ? 0.0f : 0.4f;
		 // Priority 1, no loop, normal rate.
		 soundPool.play(flipSoundId, vol, vol, 1, 0, 1.0f);
	}
	
	public void checkMuteFlag() {
		if(muted) {}
		else {}
	}
	
	public void release()
	{
		// The null checks let release run even if init never did.
		if(soundPool != null)
			soundPool.release();
		if(musicPlayer != null)
			musicPlayer.release();
		
	}

}
