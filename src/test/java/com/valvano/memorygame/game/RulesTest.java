/*
 * Checks rule code mostly by calling it directly rather than through taps: GameFragment's scoring
 * and selection, AiPlayer's memory and choice, BestRecords, the timer format and the controller's
 * ad counter. PrefsStore values are put first wherever a test needs fixed starting records or
 * counts.
 */
package com.valvano.memorygame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valvano.memorygame.GameTestSupport;
import com.valvano.memorygame.R;

import org.junit.Test;

/**
 * The rules the play rests on: scoring, streaks, percentages, the device's choice, the records,
 * the clock and the ad count.
 */
public class RulesTest extends GameTestSupport {

	@Test
	public void aMissEndsTheStreakAndCountsInTheMatchRate() {
		startPlaying();
		playPair();
		playPair();
		int[] two = twoCards(false);
		tapCard(two[0]);
		tapCard(two[1]);
		assertEquals(1, game.state.getPlayerMisses());
		assertEquals(2, game.state.getPlayerBestStreak());
		assertEquals(0, game.state.playerStreak);
		// Two matches and one miss make 2 of 3 turns, and 2 * 100 / 3 gives 66, not 67, so the
		// percent is truncated.
		assertEquals(66, game.state.getPlayerPercent());
		assertEquals(0, game.state.getComputerPercent());
	}

	@Test
	public void aThirdSelectionInOneTurnIsIgnored() {
		start();
		GameFragment state = game.state;
		// The same value given twice is taken as the first and second selection. A third call in
		// the turn leaves the second at 5, and both hint flags end true.
		state.recordSelection(1, 5);
		state.recordSelection(1, 5);
		state.recordSelection(1, 9);
		assertEquals(5, state.secondSelectionValue);
		assertTrue(state.hintPlayer1 && state.hintPlayer2);
	}

	@Test
	public void theDeviceTurnsAKnownPairAndForgetsTakenCards() {
		start();
		AiPlayer ai = game.aiPlayer;
		ai.reset(52, 0f);
		Card first = game.state.getCard(0), other = null, partner = null;
		// Picks the first card with card 0's rank as the partner, and the first card of another
		// rank as the other.
		for (int i = 1; i < 52; i++) {
			Card c = game.state.getCard(i);
			if (c.getRank() == first.getRank() && partner == null)
				partner = c;
			else if (c.getRank() != first.getRank() && other == null)
				other = c;
		}
		ai.rememberCard(first);
		ai.rememberCard(other);
		ai.rememberCard(partner);
		// Having seen both cards of a pair, the device turns one of them first and its partner
		// second.
		Card one = ai.chooseCard(1);
		Card two = ai.chooseCard(2);
		assertTrue(one == first || one == partner);
		assertSame(one == first ? partner : first, two);

		ai.forgetCard(first);
		ai.forgetCard(partner);
		// With the pair forgotten, only a card of another rank is known, and chooseCandidate gives
		// -2.
		assertEquals(-2, ai.chooseCandidate());
	}

	@Test
	public void difficultySetsTheDevicesAggressionForTheNextGame() {
		start();
		game.controller.cycleDifficulty();
		game.controller.startDeal(0);
		// One cycle from Normal gives Hard, and the next deal sets the device's aggression to 0.2.
		assertEquals(0.2f, game.aiPlayer.aggression, 0f);
	}

	@Test
	public void recordsKeepTheBestAndATieIsNoRecord() {
		BestRecords records = new BestRecords();
		PrefsStore.put(PrefKey.RECORD_TIME_MIN, 2);
		PrefsStore.put(PrefKey.RECORD_TIME_SEC, 5);
		// 1:66 must not beat the stored 2:05, which holds when time is compared in total seconds:
		// 126 against 125. Then 2:04, which is 124 s, does beat it.
		records.updateBestTime(1, 66);
		assertFalse(records.isTimeImproved());
		records.updateBestTime(2, 4);
		assertTrue(records.isTimeImproved());
		assertEquals(4, PrefsStore.get(PrefKey.RECORD_TIME_SEC));

		PrefsStore.put(PrefKey.RECORD_MISSES, 10);
		// Equal misses and an equal score are not records; only strictly fewer misses or more
		// matches are.
		records.updateBestMisses(10);
		assertFalse(records.isMissesImproved());
		records.updateBestMisses(9);
		assertTrue(records.isMissesImproved());

		PrefsStore.put(PrefKey.RECORD_SCORE, 13);
		records.updateBestScore(13);
		assertFalse(records.isScoreImproved());
		records.updateBestScore(14);
		assertTrue(records.isScoreImproved());
		assertEquals(14, PrefsStore.get(PrefKey.RECORD_SCORE));
	}

	@Test
	public void theClockShowsMinutesAndTwoDigitSeconds() {
		start();
		for (int i = 0; i < 125; i++)
			game.gameView.tickTimer();
		assertEquals("2:05", text(R.id.game_timer_text));
		assertEquals("2:05", game.state.getElapsedTime());
		game.gameView.resetTimer();
		assertEquals("0:00", text(R.id.game_timer_text));
		assertEquals("0:00", game.state.getElapsedTime());
	}

	@Test
	public void everyThirdGameAsksForAnAdAndMissedAdsDoNotPileUp() {
		start();
		PrefsStore.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL, 0);
		// Two calls from 0 leave the count at 2, and shouldShowAd is then already true.
		game.controller.showInterstitial();
		game.controller.showInterstitial();
		assertEquals(2, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		assertTrue(game.controller.shouldShowAd());
		// Three more counts from 2 stop at 3, not 5, so missed ads never pile up.
		for (int i = 0; i < 3; i++)
			game.controller.countGame();
		assertEquals(3, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		game.controller.showInterstitial();
		run(50);
		// Once the ad has been shown, the count returns to 0 and no ad is due.
		assertTrue(game.controller.tryShowInterstitial());
		run(50);
		assertEquals(0, PrefsStore.get(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL));
		assertFalse(game.controller.shouldShowAd());
	}
}
