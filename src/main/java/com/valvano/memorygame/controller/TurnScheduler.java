/*
 * Runs timed card turns in two chained steps, one for each slot. While taskQueue is running,
 * scheduleCardTurn fills slot 1 and then slot 2 from the deck and holds flipActive meanwhile.
 * scheduleCardFlip later turns both selected cards face down in the same order under missActive.
 * showCardFragment locks the task queue when it shows a card face, and showCardBack unlocks it
 * when it shows the back.
 */
package com.valvano.memorygame.controller;

import android.os.Handler;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.game.Card;
import com.valvano.memorygame.view.CardBackFragment;
import com.valvano.memorygame.view.CardFragment;

import java.util.Random;

public class TurnScheduler {
	
	GameActivity game;

	/**
	 * scheduleCardTurn calls this with 400 and 1000 for slot 2: nextInt(1400)+400 gives 400..1799.
	 */
	private int randomDelay(int ANIMATION_DELAY, int delayRange) {
		Random rd = new Random();
		int random_delay = rd.nextInt(delayRange + ANIMATION_DELAY)
				+ ANIMATION_DELAY;
		return random_delay;
	}
	
	public void scheduleCardFlip(final int slot, int ANIMATION_DELAY) {
		if(slot == 1) {
			game.taskQueue.setMissActive(true);
		}
		
		// Animation delay shouldn't be too low, nor too high
		int random_delay = randomDelay(ANIMATION_DELAY, 350);

		Handler handlerf = new Handler();
		final Runnable runnablef = new Runnable() {
			public void run() {
					revealSlotCard(slot);
					
					// Notify queue
					game.taskQueue.incrementMissCount();

					if(slot == 1) {
						// Slot 2 follows with a base of 200, so its delay is nextInt(550)+200,
						// which is 200..749.
						scheduleCardFlip(2, 200);
					}
					
					
					if(slot == 2) {
						// task has been finished, re-allow user input
						game.taskQueue.setMissActive(false);
					}
			}
		};
		handlerf.postDelayed(runnablef, random_delay);
		game.taskQueue.schedule(handlerf, runnablef);
	}
	
	public void setGame(GameActivity g) {
		game = g;
	}
	public void scheduleCardTurn(final int slot, int ANIMATION_DELAY) {
		if(slot == 1) {
			game.taskQueue.setFlipActive(true);
		}
		
		// If revealing isn't allowed nothing is posted, so slot 2 is never chained and the flipActive
		// flag stays as set above.
		if(game.taskQueue.isRunning()) {
			// Animation delay shouldn't be too low, nor too high
			int random_delay = randomDelay(ANIMATION_DELAY, 1000);

			Handler handlerf = new Handler();
			final Runnable runnablef = new Runnable() {
				public void run() {
						// Slot 2 is filled only by the chained call made after slot 1's task has
						// run.
						game.state.setSelectedCardFromDeck(slot);
						
						game.taskQueue.incrementPendingFlips();
						
						if(slot == 1) {
							scheduleCardTurn(2, 400);
						}
						
						if(slot == 2) {
							game.taskQueue.setFlipActive(false);
						}
				}
			};
			handlerf.postDelayed(runnablef, random_delay);
			game.taskQueue.schedule(handlerf, runnablef);
		}
	}
	
	public void showCardFragment(Card c) {
		
		game.taskQueue.setLocked(true);
		
		CardFragment flipCardFragment = new CardFragment();
		flipCardFragment.setCard(c);
		flipCardFragment.setActivity(game);
		flipCardFragment.setCardCallback(game.controller);
		
		game.gameView.showCardWithAnimation(flipCardFragment);
		flipCardFragment.refresh();
		
		game.state.setSelectedCard(c);
		game.state.setFirstView(flipCardFragment);
		game.state.recordSelection(c.getSuit(), c.getRank());
		
		// Keeps the shown card from being picked again until showCardBack re-enables it.
		c.setSelectable(false);
	}
	
	


	/**
	 * Turns the slot's card back with no pending-flag check, so each call shows a fresh back view.
	 */
	private void revealSlotCard(int i) {
		if(i == 1) {
			Card firstCard = game.state.getSelectedCard(i);
			showCardBack(firstCard);
		} else if(i == 2) {			
			Card secondCard = game.state.getSelectedCard(i);
			showCardBack(secondCard);
		}
	}
	
	public void showCardBack(Card c) {
		
		game.taskQueue.setLocked(false);
		
		CardBackFragment cardBackFragment = new CardBackFragment();
		cardBackFragment.setCard(c);
		cardBackFragment.setActivity(game);
		// Taps on the back go to playerController, not to this scheduler.
		cardBackFragment.setClickListener(game.playerController);
		
		game.gameView.showCardBackViewWithAnimation(cardBackFragment);
		cardBackFragment.update();
		
		c.setSelectable(true);
		
		game.state.onSelectionTimeout();
	}
}
