/*
 * Starts the game at xhdpi and checks the first deal: 52 card views in cardbox, all face down,
 * input enabled, the menu button shown, the clock at 0:00, only player 0's indicator lit, and the
 * card box's bottom margin equal to the measured top bar height.
 */
package com.valvano.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends GameTestSupport {

	@Test
	@Config(qualifiers = "xhdpi")
	public void startingDealsFiftyTwoCardsFaceDownIntoTheirSlots() {
		start();
		ViewGroup box = game.findViewById(R.id.cardbox);
		assertEquals(52, box.getChildCount());
		for (int slot = 1; slot <= 52; slot++)
			assertTrue("slot " + slot, faceDown(slot));
		assertTrue(game.gameView.isInputEnabled());
		assertTrue(shown(R.id.menu_button_drawable));
		assertEquals("0:00", text(R.id.game_timer_text));
		assertTrue(shown(R.id.player_indicator_0));
		assertFalse(shown(R.id.player_indicator_2));
		int bottomMargin = ((LinearLayout.LayoutParams) box.getLayoutParams()).bottomMargin;
		assertEquals(bottomMargin, game.findViewById(R.id.topbar).getHeight());
	}
}
