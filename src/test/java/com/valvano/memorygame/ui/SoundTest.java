/*
 * Checks the card-flip sound through Robolectric's SoundPool shadow. The first deal plays the flip
 * once per card, 52 times, at volume 0.4; after mute, which survives a restart, the same 52 plays
 * run at volume 0.
 */
package com.valvano.memorygame.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valvano.memorygame.GameTestSupport;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundTest extends GameTestSupport {

	@Test
	public void dealtCardsFlipWithTheSoundAndMuteSilencesIt() {
		start();
		ShadowSoundPool pool = shadowOf(game.sound.soundPool);
		assertEquals(52, pool.getResourcePlaybacks(R.raw.cardflip_quiet2).size());
		assertEquals(0.4f, pool.getResourcePlaybacks(R.raw.cardflip_quiet2).get(0).leftVolume, 0f);

		tap(R.id.menu_mute);
		assertEquals("Unmute sound", text(R.id.menu_mute));
		restart();
		assertEquals("Unmute sound", text(R.id.menu_mute));
		assertEquals(true, PrefsStore.get(PrefKey.IS_MUTED));
		pool = shadowOf(game.sound.soundPool);
		assertEquals(52, pool.getResourcePlaybacks(R.raw.cardflip_quiet2).size());
		assertEquals(0f, pool.getResourcePlaybacks(R.raw.cardflip_quiet2).get(51).leftVolume, 0f);

		// Unmuting clears IS_MUTED at once, and the row reads "Mute sound" again.
		tap(R.id.menu_mute);
		assertEquals("Mute sound", text(R.id.menu_mute));
		assertEquals(false, PrefsStore.get(PrefKey.IS_MUTED));
	}
}
