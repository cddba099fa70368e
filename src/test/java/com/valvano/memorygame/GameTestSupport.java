/*
 * Base class for Robolectric tests. It holds the launched activity, pauses the choreographer so
 * that time passes only through run, and offers taps, card face checks, timer reading, and helpers
 * that find a pair or non-pair and play a scored turn. start waits up to 1 s for the deal to begin
 * and up to 10 s for it to end before returning.
 */
package com.valvano.memorygame;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.TextView;

import com.valvano.memorygame.game.Card;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

/**
 * Starts GameActivity as the launcher does and drives it as a user would: taps on views, the main
 * looper run forward.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestSupport {

	protected ActivityController<GameActivity> launched;
	protected GameActivity game;

	/** Starts the app and runs the deal out. */
	protected GameActivity start() {
		ShadowChoreographer.setPaused(true);
		launched = Robolectric.buildActivity(GameActivity.class).setup();
		game = launched.get();
		// A deal that never starts or never ends only uses up the wait; start still returns, and
		// the caller checks the state.
		runUntil(() -> game.controller.isDealing(), 1000);
		runUntil(() -> !game.controller.isDealing(), 10000);
		return game;
	}

	/** Starts the app, accepts the policy and closes the help. */
	protected GameActivity startPlaying() {
		start();
		tap(R.id.privpol_accept_button);
		tap(R.id.help_okay_button);
		return game;
	}

	/** Pauses and closes the app, then starts it again. */
	protected GameActivity restart() {
		// The old activity goes through pause, stop and destroy first, so its preferences are
		// written and its task queue cancelled before the new start.
		launched.pause().stop().destroy();
		return start();
	}

	protected void run(long ms) {
		LaunchApp.run(game, ms);
	}

	protected boolean runUntil(BooleanSupplier condition, long maxMs) {
		// The check comes before each 50 ms step, so maxMs 1000 allows at most 20 steps, and a
		// condition already true runs none.
		for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 50)
			run(50);
		return condition.getAsBoolean();
	}

	protected void tap(int id) {
		game.findViewById(id).performClick();
	}

	protected void tapCard(int slot) {
		LaunchApp.cardView(game, slot).performClick();
	}

	protected boolean faceDown(int slot) {
		View v = LaunchApp.cardView(game, slot);
		// Face down means the newest view in the slot is the back and is on screen.
		return v.getId() == R.id.card_front_outer && v.isShown();
	}

	protected boolean faceUp(int slot) {
		View v = LaunchApp.cardView(game, slot);
		return v.getId() == R.id.card_outer_relative && v.isShown();
	}

	protected void openMenu() {
		tap(R.id.menu_open_button);
		runUntil(this::menuOpen, 2000);
	}

	protected boolean menuOpen() {
		return game.drawerLayout.isDrawerOpen(GravityCompat.START);
	}

	protected String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	protected int timerSeconds() {
		String[] clock = text(R.id.game_timer_text).split(":");
		// Reads an m:ss clock: 2:05 gives 125 seconds.
		return Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
	}

	protected boolean shown(int id) {
		return game.findViewById(id).isShown();
	}

	/** The slots (1-based) of two face-down cards, of the same rank when pair is true. */
	protected int[] twoCards(boolean pair) {
		// Scans all 52 cards in order, so the first fitting pair with the lowest slots wins; with
		// none it returns null, and playPair then throws on pair[0].
		for (int i = 0; i < 52; i++)
			for (int j = i + 1; j < 52; j++) {
				Card a = game.state.getCard(i), b = game.state.getCard(j);
				if (a.isLoaded() && b.isLoaded() && a.isSelectable() && b.isSelectable()
						&& (a.getRank() == b.getRank()) == pair)
					return new int[] { i + 1, j + 1 };
			}
		return null;
	}

	/** Plays the player's turn with a known pair and waits until it is scored. */
	protected void playPair() {
		int matches = game.state.getPlayerMatches();
		int[] pair = twoCards(true);
		tapCard(pair[0]);
		tapCard(pair[1]);
		// Waits up to 5 s until the match count has risen and a card can be selected again.
		runUntil(() -> game.state.getPlayerMatches() > matches && game.state.canSelectCard(), 5000);
	}
}
