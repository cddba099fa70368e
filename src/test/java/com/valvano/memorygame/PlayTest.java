package com.valvano.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import org.junit.Test;

public class PlayTest extends GameTestSupport {

	@Test
	public void tappingTurnsTwoCardsAndAThirdTapDoesNothing() {
		startPlaying();
		int[] two = twoCards(false);
		int third = two[1] + 1;
		tapCard(two[0]);
		assertTrue(faceUp(two[0]));
		run(1000);
		assertEquals("0:01", text(R.id.game_timer_text));
		tapCard(two[1]);
		tapCard(third);
		assertTrue(faceUp(two[1]));
		assertTrue(faceDown(third));
	}

	@Test
	public void aMismatchTurnsBackAndPassesTheTurn() {
		startPlaying();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(runUntil(() -> faceDown(two[0]) && faceDown(two[1]), 3000));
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
		tapCard(two[0]);
		assertTrue(faceDown(two[0]));
		assertTrue(faceUp(two[1]));
	}

	@Test
	public void inASinglePlayerGameTheTurnStaysAfterAMiss() {
		startPlaying();
		game.session.setSinglePlayer(true);
		game.controller.startDeal(0);
		runUntil(() -> !game.controller.isDealing(), 10000);
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertTrue(runUntil(() -> faceDown(two[0]) && faceDown(two[1]), 3000));
		run(2000);
		assertTrue(game.state.isPlayerTurn());
		assertTrue(shown(R.id.player_indicator_0));
		assertEquals(0, game.state.getComputerMisses() + game.state.getComputerMatches());
	}

	@Test
	public void aMatchIsScoredFliesOffAndTheTurnStays() {
		startPlaying();
		int[] pair = twoCards(true);
		tapCard(pair[0]);
		tapCard(pair[1]);
		assertTrue(runUntil(() -> ((ViewGroup) game.findViewById(R.id.cardframe_anim)).getChildCount() > 0, 2000));
		assertTrue(runUntil(() -> game.state.getPlayerMatches() == 1, 3000));
		for (int slot : pair)
			assertFalse(LaunchApp.cardView(game, slot).isShown());
		assertEquals(50, game.state.getRemainingCount());
		run(2000);
		assertTrue(game.state.isPlayerTurn());
		assertTrue(game.state.canSelectCard());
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
		assertEquals(52 - 2 * game.state.getComputerMatches(), game.state.getRemainingCount());
	}

	@Test
	public void takingAllPairsShowsTheFinishScreenAndSavesTheRecords() {
		startPlaying();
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
		assertFalse(shown(R.id.player_indicator_0) || shown(R.id.player_indicator_2));
		launched.pause();
		assertEquals(26, game.getSharedPreferences("MYPREFSMEMORYCARDS", Context.MODE_PRIVATE).getInt("record_score", 0));
	}

	@Test
	public void playAgainDealsAnewAndEveryThirdGameShowsAnAdFirst() {
		startPlaying();
		game.session.setSinglePlayer(true);
		PrefsStore.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL, 2);
		game.controller.startDeal(0);
		runUntil(() -> !game.controller.isDealing(), 10000);
		while (game.state.getRemainingCount() > 0)
			playPair();
		assertTrue(runUntil(() -> shown(R.id.finish_playagain_button), 5000));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.stats_device).getVisibility());
		assertFalse(shown(R.id.finish_t2));
		tap(R.id.finish_playagain_button);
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
		assertEquals(1, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		assertFalse(shown(R.id.finishscreen_outer));
		assertTrue(game.controller.isDealing());
		assertNotEquals(0, game.state.getRemainingCount());
	}
}
