package com.valvano.memorygame.controller;

import android.os.Handler;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.game.Card;
import com.valvano.memorygame.view.CardBackFragment;
import com.valvano.memorygame.view.CardFragment;

import java.util.Random;

/**
 * Runs the two-step reveal: slot 1 first, then slot 2 chained from the slot 1 callback.
 */
public class TurnScheduler {
	
	GameActivity game;

	private int randomDelay(int ANIMATION_DELAY, int delayRange) {
		Random rd = new Random();
		// The result lies in [ANIMATION_DELAY, 2 × ANIMATION_DELAY + delayRange - 1]; delay 200
		// with range 350 gives 200 to 749 ms. nextInt throws if the sum is not positive.
		int random_delay = rd.nextInt(delayRange + ANIMATION_DELAY)
				+ ANIMATION_DELAY;
		return random_delay;
	}
	
	public void scheduleCardFlip(final int slot, int ANIMATION_DELAY) {
		if(slot == 1) {
			// Input stays locked from the slot 1 call until the slot 2 runnable has run.
			game.taskQueue.setInputLocked(true);
		}
		
		// Animation delay shouldn't be too low, nor too high
		int random_delay = randomDelay(ANIMATION_DELAY, 350);

		// The no-argument Handler posts to the calling thread's Looper, so this must be called on
		// a Looper thread such as the UI thread.
		Handler handlerf = new Handler();
		final Runnable runnablef = new Runnable() {
			public void run() {
					revealSlotCard(slot);
					
					// Notify queue
					game.taskQueue.onTurnFinished();

					if(slot == 1) {
						scheduleCardFlip(2, 200);
					}
					
					
					if(slot == 2) {
						// task has been finished, re-allow user input
						game.taskQueue.setInputLocked(false);
					}
			}
		};
		handlerf.postDelayed(runnablef, random_delay);
		game.taskQueue.scheduleTask(handlerf, runnablef);
	}
	
	public void setGame(GameActivity g) {
		game = g;
	}
	public void scheduleCardTurn(final int slot, int ANIMATION_DELAY) {
		if(slot == 1) {
			game.taskQueue.setRevealBusy(true);
		}
		
		// If revealing isn't allowed nothing is posted, so slot 2 is never chained and the busy
		// flag stays as set above.
		if(game.taskQueue.canReveal()) {
			// Animation delay shouldn't be too low, nor too high
			int random_delay = randomDelay(ANIMATION_DELAY, 1000);

			Handler handlerf = new Handler();
			final Runnable runnablef = new Runnable() {
				public void run() {
						game.state.flipCard(slot);
						
						game.taskQueue.onRevealDone();
						
						if(slot == 1) {
							scheduleCardTurn(2, 400);
						}
						
						if(slot == 2) {
							game.taskQueue.setRevealBusy(false);
						}
				}
			};
			handlerf.postDelayed(runnablef, random_delay);
			game.taskQueue.scheduleTask(handlerf, runnablef);
		}
	}
	
	public void showCardFragment(Card c) {
		
		// Cards stay locked while the face is shown, and this card can't be selected.
		game.cardSlots.lockCards();
		
		CardFragment flipCardFragment = new CardFragment();
		flipCardFragment.setCard(c);
		flipCardFragment.setActivity(game);
		flipCardFragment.setMargins(game.margins);
		
		game.board.addCardFragment(flipCardFragment);
		flipCardFragment.refresh();
		
		Card nextCard = c;
		
		game.state.addCard(nextCard);
		game.state.setCardFragment(flipCardFragment);
		game.state.recordCard(nextCard.getSuit(), nextCard.getRank());
		
		nextCard.setSelectable(false);
	}
	
	


	private void revealSlotCard(int i) {
		if(i == 1) {
			Card newSlotCard = game.state.getSlotCard(i);
			showCardBack(newSlotCard);
		} else if(i == 2) {			
			Card newSlotCard2 = game.state.getSlotCard(i);
			showCardBack(newSlotCard2);
		}
	}
	
	public void showCardBack(Card c) {
		
		game.cardSlots.unlockCards();
		
		CardBackFragment flipCardFragment = new CardBackFragment();
		flipCardFragment.setCard(c);
		flipCardFragment.setActivity(game);
		flipCardFragment.setClickListener(game.cardBackListener);
		
		game.board.addCardFragment(flipCardFragment);
		flipCardFragment.update();
		
		c.setSelectable(true);
		
		game.state.updateBoard();
	}
}
