/*
 * Each animate call slides one card's frame from an offset back to its slot while turning it to
 * its tilt. Every running set is kept in a list, so cancel can jump all unfinished moves to their
 * end. The paused flag is only stored here; start, stop and isPaused let the caller that schedules
 * the deal read and set it.
 */
package com.valvano.memorygame.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.game.GameOptions;

import java.util.ArrayList;

/**
 * Deals the cards: each animate call moves one card's frame from the top left of the card box into
 * its slot. stop pauses the deal chain that GameController schedules, until start.
 */
public class DealAnimator {

	GameActivity game;
	boolean paused = false;
	/**
	 * Sets still running; each one removes itself in onAnimationEnd.
	 */
	ArrayList<Animator> running = new ArrayList<Animator>();

	public void setGame(GameActivity g) {
		game = g;
	}

	public void reset() {
		running.clear();
	}

	public void start() {
		paused = false;
	}

	public void stop() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Ends every move still running, so each dealt card stands in its slot.
	 */
	public void cancel() {
		// Iterates over a copy because end() fires onAnimationEnd, which removes the set from
		// running during the loop.
		for (Animator a : new ArrayList<Animator>(running)) {
			a.end();
		}
		running.clear();
	}

	/**
	 * The time between two dealt cards: 80 ms at slow speed, scaled by the speed setting.
	 */
	public int getDelay() {
		// A multiplier of 0.5 gives 40 ms; the cast truncates any fraction.
		return (int) (80 * GameOptions.getSpeedMultiplier());
	}

	/**
	 * Shows card i's frame and moves it from the card box origin, x and y away, into its slot,
	 * turning it to its tilt. The move lasts four deal steps.
	 */
	public void animate(int i, int count, int x, int y, int w, int h, int angle, int delay) {
		View frame = game.findViewById(game.state.getCard(i).getFrame());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(frame, "translationX", -x, 0),
				ObjectAnimator.ofFloat(frame, "translationY", -y, 0),
				ObjectAnimator.ofFloat(frame, "rotation", 0, angle));
		// A delay of 40 gives a 160 ms move.
		set.setDuration(delay * 4);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				running.remove(animation);
			}
		});
		frame.setVisibility(View.VISIBLE);
		running.add(set);
		set.start();
	}
}
