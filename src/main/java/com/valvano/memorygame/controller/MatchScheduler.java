/*
 * Shows selected cards face up, then turns them back face down on a timer or when tapped.
 * finishMatch shows a card face and records it as the selection. scheduleFlip posts a delayed task
 * for slot 1, which then chains the same for slot 2; the task queue tracks the active state and a
 * count. armPending sets both slot flags, and whichever of the timer or a tap reaches a slot first
 * clears that flag, so each card is turned back only once.
 */
package com.valvano.memorygame.controller;

import android.os.Handler;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.game.Card;
import com.valvano.memorygame.view.CardBackFragment;
import com.valvano.memorygame.view.CardFragment;

import java.util.Random;

public class MatchScheduler {
	/**
	 * Must be set through setGame before any other method runs, since every method reads it.
	 */
	GameActivity game;

	// Whether the card in each slot still waits to be turned back
	boolean firstPending = false;
	boolean secondPending = false;
	
	/**
	 * Returns a delay from ANIMATION_DELAY to 2*ANIMATION_DELAY+delayRange-1; for 100 and 50,
	 * nextInt(150) gives 0..149, so the result is 100..249.
	 */
	private int randomDelay(int ANIMATION_DELAY, int delayRange) {
		Random rd = new Random();
		int random_delay = rd.nextInt(delayRange + ANIMATION_DELAY)
				+ ANIMATION_DELAY;
		return random_delay;
	}

	public void finishMatch(Card c) {
		if (game.state.canSelectCard()) {
			game.taskQueue.setLocked(true);
			
			CardFragment flipCardFragment = new CardFragment();
			flipCardFragment.setCard(c);
			flipCardFragment.setActivity(game);
			flipCardFragment.setCardCallback(game.controller);
			flipCardFragment.setClickListener(this);
			flipCardFragment.setCardCallback(game.controller);
			
			game.gameView.showCardWithAnimation(flipCardFragment);
			
			flipCardFragment.refresh();
			
			game.state.recordCard(c);
			game.state.setSelectedCard(c);
			game.state.setFirstView(flipCardFragment);
			game.state.recordSelection(c.getSuit(), c.getRank());
			
			// Keeps this card from being picked again until showCardBack makes it selectable.
			c.setSelectable(false);
		}
	}

	public void setGame(GameActivity g) {
		game = g;
	}

	public void scheduleFlip(final int slot, int ANIMATION_DELAY) {
		if(slot == 1) {
			game.taskQueue.setMatchActive(true);
		}
		
		// Animation delay shouldn't be too low, nor too high
		int random_delay = randomDelay(ANIMATION_DELAY, 50);

		// Handler() posts on the calling thread's looper. The pair is also handed to taskQueue so
		// the queue holds the pending task.
		Handler handlerf = new Handler();
		final Runnable runnablef = new Runnable() {
			public void run() {
				resolvePending(slot);
				
				game.taskQueue.incrementMatchCount();
				
				if(slot == 1) {
					// Slot 2 starts only after slot 1 has run and uses a base of 100, so the
					// second card turns back after the first.
					scheduleFlip(2, 100);
				}
				
				if(slot == 2) {
					game.taskQueue.setMatchActive(false);
				}
			}
		};
		handlerf.postDelayed(runnablef, random_delay);
		game.taskQueue.schedule(handlerf, runnablef);
	}
	
	public void onCardTapped(Card c) {
		Card firstCard = game.state.getSelectedCard(1);
		Card secondCard = game.state.getSelectedCard(2);
		
		// Clearing the flag before showCardBack keeps the slot's later timer from turning the same
		// card back a second time.
		if(firstCard == c && firstPending == true) {
			firstPending = false;
			showCardBack(c);
		} else if (secondCard == c && secondPending == true) {
			secondPending = false;
			showCardBack(c);
		}
	}
	
	private void resolvePending(int i) {
		if(i == 1) {
			Card firstCard = game.state.getSelectedCard(i);
			if(firstPending == true) {
				firstPending = false;
				showCardBack(firstCard);
			}
		} else if(i == 2) {
			Card secondCard = game.state.getSelectedCard(i);
			if(secondPending == true) {
				secondPending = false;
				showCardBack(secondCard);
			}
		}
	}
	
	public void showCardBack(Card c) {
		// The pending flag is already cleared when hasPendingMismatch is false, so that card back is
		// skipped until armPending runs again.
		if(game.state.hasPendingMismatch()) {
			game.taskQueue.setLocked(false);
			
			CardBackFragment cardBackFragment = new CardBackFragment();
			cardBackFragment.setCard(c);
			cardBackFragment.setActivity(game);
			cardBackFragment.setClickListener(this);
			
			game.gameView.showCardBackViewWithAnimation(cardBackFragment);
			cardBackFragment.update();
			
			c.setSelectable(true);
			
			game.state.onSelectionTimeout();
		}
	}
	
	public void armPending() {
		firstPending = true;
		secondPending = true;
	}
}
