/*
 * Plays through taps on card slots and checks turning, matching, turn passing between the player
 * and the device, the timer, leaving and returning, the finish screen and the interstitial count.
 * twoCards(true) is used where the tests expect a match and twoCards(false) where they expect a
 * miss; playPair is used to take one pair. runUntil advances time until its condition holds or the
 * limit passes and reports which happened, so it can be asserted either way.
 */
package com.valvano.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import org.junit.Test;

public class PlayTest extends GameTestSupport {

	@Test
	public void tappingTurnsTwoCardsAndAThirdTapDoesNothing() {
		startPlaying();
		int[] two = twoCards(false);
		// Uses the slot after the second card as a third card, tapped while two are already up.
		int third = two[1] + 1;
		tapCard(two[0]);
		assertTrue(faceUp(two[0]));
		run(1000);
		// One second after the first tap the clock reads 0:01, so the first tap starts it.
		assertEquals("0:01", text(R.id.game_timer_text));
		tapCard(two[1]);
		tapCard(third);
		assertTrue(faceUp(two[1]));
		// With two cards up the third tap is ignored, and its card stays down.
		assertTrue(faceDown(third));
	}

	@Test
	public void aMismatchTurnsBackAndPassesTheTurn() {
		startPlaying();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(runUntil(() -> faceDown(two[0]) && faceDown(two[1]), 3000));
		// After a miss the other player's indicator shows, player 0's hides, and the player's miss
		// count is 1.
		assertTrue(runUntil(() -> shown(R.id.player_indicator_2), 1000));
		assertFalse(shown(R.id.player_indicator_0));
		assertEquals(1, game.state.getPlayerMisses());
	}

	@Test
	public void tappingAMismatchedCardTurnsItBackAtOnce() {
		startPlaying();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(faceUp(two[0]));
		// Tapping one card of a showing mismatch turns that card back at once, ahead of the
		// automatic turn-back, while its partner stays up.
		tapCard(two[0]);
		assertTrue(faceDown(two[0]));
		assertTrue(faceUp(two[1]));
	}

	@Test
	public void inASinglePlayerGameTheTurnStaysAfterAMiss() {
		startPlaying();
		// Sets single player, then deals afresh and waits for the deal to end before tapping.
		game.state.setSinglePlayer(true);
		game.controller.startDeal(0);
		runUntil(() -> !game.controller.isDealing(), 10000);
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(runUntil(() -> faceDown(two[0]) && faceDown(two[1]), 3000));
		run(2000);
		assertTrue(game.state.isPlayerTurn());
		assertTrue(shown(R.id.player_indicator_0));
		// The device must make no move: its matches plus misses stay 0 even after 2 s more.
		assertEquals(0, game.state.getComputerMisses() + game.state.getComputerMatches());
	}

	@Test
	public void leavingTheAppAndComingBackGoesOnWithTheGame() {
		startPlaying();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		// Leaves while a mismatch is showing. On return the cards must still turn back, and the
		// device must then begin its turn with one card up.
		leaveAndComeBack();
		assertTrue(runUntil(() -> faceDown(two[0]) && faceDown(two[1]), 3000));
		assertTrue(runUntil(() -> !game.state.isPlayerTurn() && faceUpCount() == 1, 5000));
		leaveAndComeBack();
		// Leaving again during the device's turn must not stall it. Up to 60 s is allowed for the
		// turn to come back, and then the clock must gain exactly 3 in 3 s.
		assertTrue(runUntil(() -> game.state.isPlayerTurn() && shown(R.id.player_indicator_0), 60000));
		int seconds = timerSeconds();
		run(3000);
		assertEquals(seconds + 3, timerSeconds());
	}

	/**
	 * Pauses and stops the activity, then restarts and resumes the same instance, with 100 ms of
	 * run time after each step.
	 */
	private void leaveAndComeBack() {
		launched.pause().stop();
		run(100);
		launched.restart().resume();
		run(100);
	}

	/**
	 * Returns the top of the view in window coordinates; getLocationInWindow fills x first, then
	 * y.
	 */
	private int windowY(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	/**
	 * Counts face-up cards among slots 1 to 52 and skips any slot with no view.
	 */
	private int faceUpCount() {
		int up = 0;
		for (int slot = 1; slot <= 52; slot++)
			if (LaunchApp.cardView(game, slot) != null && faceUp(slot))
				up++;
		return up;
	}

	@Test
	public void aMatchIsScoredFliesOffAndTheTurnStays() {
		startPlaying();
		int[] pair = twoCards(true);
		tapCard(pair[0]);
		tapCard(pair[1]);
		// The match first appears as a child of the cardframe_anim layer, and the score then
		// reaches 1 within 3 s.
		assertTrue(runUntil(() -> ((ViewGroup) game.findViewById(R.id.cardframe_anim)).getChildCount() > 0, 2000));
		assertTrue(runUntil(() -> game.state.getPlayerMatches() == 1, 3000));
		for (int slot : pair)
			assertFalse(LaunchApp.cardView(game, slot).isShown());
		// 52 cards less the one pair leaves 50. After a match the turn stays with the player, who
		// may select again.
		assertEquals(50, game.state.getRemainingCount());
		run(2000);
		assertTrue(game.state.isPlayerTurn());
		assertTrue(game.state.canSelectCard());
	}

	@Test
	public void closingTheAppRightAfterAMatchLeavesItsGameAlone() {
		startPlaying();
		int[] pair = twoCards(true);
		tapCard(pair[0]);
		tapCard(pair[1]);
		run(500);
		// Destroying 500 ms after the match must drop the pending scoring: after 5 s more the
		// score stays 0 and all 52 cards remain.
		launched.pause().stop().destroy();
		run(5000);
		assertEquals(0, game.state.getPlayerMatches());
		assertEquals(52, game.state.getRemainingCount());
	}

	@Test
	public void theDeviceTurnsTwoCardsAndHandsTheTurnBackAfterAMiss() {
		startPlaying();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(runUntil(() -> !game.state.isPlayerTurn(), 3000));
		assertTrue(runUntil(() -> game.state.getComputerMatches() + game.state.getComputerMisses() > 0, 5000));
		assertTrue(runUntil(() -> game.state.isPlayerTurn() && shown(R.id.player_indicator_0), 60000));
		assertTrue(game.state.getComputerMisses() >= 1);
		// Each device match removes two cards, so one device match leaves 52 - 2 = 50.
		assertEquals(52 - 2 * game.state.getComputerMatches(), game.state.getRemainingCount());
	}

	@Test
	public void takingAllPairsShowsTheFinishScreenAndSavesTheRecords() {
		startPlaying();
		// Takes all 26 pairs without a miss, so the finish screen shows 26 matches, 0 misses, 100%
		// and a streak of 26, and the best rows are marked new.
		while (game.state.getRemainingCount() > 0)
			playPair();
		assertTrue(runUntil(() -> shown(R.id.finish_playagain_button), 5000));
		assertEquals("You win!", text(R.id.finish_t2));
		assertEquals("26", text(R.id.finish_you_match_val));
		assertEquals("0", text(R.id.finish_you_miss_val));
		assertEquals("100%", text(R.id.finish_you_matchrate_val));
		assertEquals("26", text(R.id.finish_you_matchstreak_val));
		assertEquals("0", text(R.id.finish_device_match_val));
		assertEquals(text(R.id.game_timer_text), text(R.id.finish_you_time_val));
		assertEquals("26 - new", text(R.id.finish_best_match_val));
		assertEquals("0 - new", text(R.id.finish_best_miss_val));
		assertEquals(text(R.id.game_timer_text) + " - new", text(R.id.finish_best_time_val));
		assertTrue(shown(R.id.stats_device));
		// Waits until the last divider has been laid out before measuring.
		assertTrue(runUntil(() -> game.findViewById(R.id.finishscreen_line_4).getWidth() > 0, 3000));
		ViewGroup rows = game.findViewById(R.id.stats_sub);
		int[] lines = { R.id.finishscreen_line_1, R.id.finishscreen_line_2, R.id.finishscreen_line_3, R.id.finishscreen_line_4 };
		// Divider k must sit below the descent of row k and above the top of a capital M in row
		// k+1, all in window coordinates.
		for (int k = 0; k < 4; k++) {
			TextView above = (TextView) rows.getChildAt(k), row = (TextView) rows.getChildAt(k + 1);
			Rect letters = new Rect();
			row.getPaint().getTextBounds("M", 0, 1, letters);
			View line = game.findViewById(lines[k]);
			assertTrue(windowY(line) >= windowY(above) + above.getBaseline() + above.getPaint().descent());
			assertTrue(windowY(line) + line.getHeight() <= windowY(row) + row.getBaseline() + letters.top);
		}
		assertFalse(shown(R.id.player_indicator_0) || shown(R.id.player_indicator_2));
		// The record check runs after pause, reading a score of 26 straight from the
		// MYPREFSMEMORYCARDS preferences.
		launched.pause();
		assertEquals(26, game.getSharedPreferences("MYPREFSMEMORYCARDS", Context.MODE_PRIVATE).getInt("record_score", 0));
	}

	@Test
	public void playAgainDealsAnewAndEveryThirdGameShowsAnAdFirst() {
		startPlaying();
		game.state.setSinglePlayer(true);
		// A count of 2 makes this game the third since the last ad, so Play again shows an ad
		// first.
		PrefsStore.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL, 2);
		game.controller.startDeal(0);
		runUntil(() -> !game.controller.isDealing(), 10000);
		while (game.state.getRemainingCount() > 0)
			playPair();
		assertTrue(runUntil(() -> shown(R.id.finish_playagain_button), 5000));
		// In single player the device stats are INVISIBLE rather than gone, and the win text is
		// hidden.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.stats_device).getVisibility());
		assertFalse(shown(R.id.finish_t2));
		tap(R.id.finish_playagain_button);
		// Right after the tap the finish screen is still up and no deal has begun. The ad reports
		// opened and closed from a posted task, so 50 ms of run time lets that task run and the
		// deal start.
		assertTrue(shown(R.id.finishscreen_outer));
		assertFalse(game.controller.isDealing());
		run(50);
		assertEquals(0, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		assertFalse(shown(R.id.finishscreen_outer));
		assertTrue(game.controller.isDealing());
		runUntil(() -> !game.controller.isDealing(), 10000);
		while (game.state.getRemainingCount() > 0)
			playPair();
		assertTrue(runUntil(() -> shown(R.id.finish_playagain_button), 5000));
		tap(R.id.finish_playagain_button);
		// The next finished game counts 1 since the ad, so Play again deals at once, with no
		// finish screen left and cards to play.
		assertEquals(1, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		assertFalse(shown(R.id.finishscreen_outer));
		assertTrue(game.controller.isDealing());
		assertNotEquals(0, game.state.getRemainingCount());
	}
}
