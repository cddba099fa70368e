/*
 * Positions and animates four animation frames, two for each card set: it places a card's fragment
 * in a frame, snaps frames to a card's spot at a fixed rotation, and flies them toward the top or
 * bottom edge while they shrink and turn. All geometry comes through the shared activity: board
 * and card size from gameView, spacing from controller. claimSlot and releaseSlot keep two busy
 * flags, and every animation set releases the slot given as its card argument when it ends.
 * Whether a snapped frame shows follows game.state.hasHint for its slot number.
 */
package com.valvano.memorygame.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.view.CardFragment;

import java.util.Random;

/**
 * Drives the card frame animations and tracks two animation slots, 1 and 2, through claimSlot and
 * releaseSlot. Click handling has no cases, so clicks routed here have no effect.
 */
public class CardAnimator implements View.OnClickListener {
	
	/**
	 * Busy flags of slots 1 and 2; claimSlot sets them and releaseSlot clears them.
	 */
	boolean firstSlotBusy = false;
	boolean secondSlotBusy = false;
	
	/**
	 * Set by setGame before any other call; every method reaches views and the other parts through
	 * it.
	 */
	GameActivity game;
	
	public CardAnimator() {
		new Random();
	}
	
	public void setGame(GameActivity g) {
		game = g;
	}
	
	
	
	/**
	 * Free or release given slot
	 */
	public void releaseSlot(int c) {
		// Only slots 1 and 2 exist; any other number leaves both flags unchanged, and releasing a
		// free slot changes nothing.
		if(c == 1) {
			firstSlotBusy = false;
		} else if(c == 2) {
			secondSlotBusy = false;
		}
	}
	
	/**
	 * Makes the animation layer visible; no method of this class hides it again.
	 */
	public void showAnimationLevel() {
		RelativeLayout animLevel = game.findViewById(R.id.animation_level);
		animLevel.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		
		
		}		
	}
	
	public void reset() {
	}
	
	/**
	 * Hides all four animation frames once a pair has flown off.
	 */
	public void removeCards() {
		// The slot and set arguments cover frames 1 and 2 of set 1 and frames 3 and 4 of set 2.
		hideCardFrame(1, 1);
		hideCardFrame(2, 1);
		hideCardFrame(1, 2);
		hideCardFrame(2, 2);
	}
	
	public int claimSlot() {
		// From both free, three claims return 1, 2, then 1 again with slot 2 freed.
		int card = 1;
		
		
		// Take the first free slot; when both are busy, start over at the first
		if(!firstSlotBusy) {
			card = 1;
			firstSlotBusy = true;
		} else if(!secondSlotBusy) {
			card = 2;
			secondSlotBusy = true;
		} else {
			card = 1;
			firstSlotBusy = true;
			// With both busy, slot 1 is taken over and slot 2 is marked free, so the next claim
			// returns 2; under constant load claims alternate 1, 2, 1, 2.
			secondSlotBusy = false;
		}
		
		return card;
	}
	
	/**
	 * INVISIBLE and GONE both count as not visible.
	 */
	public boolean isAnimationLevelVisible() {
		RelativeLayout animLevel = game.findViewById(R.id.animation_level);
		if(animLevel.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * Both cards are placed at the same point, c1x and c1y; the second card ignores any position
	 * of its own.
	 */
	public void animateTwoCards(int c1, int c2, int c1x, int c1y, int cardSet) {
		int cardFrame1 = 0;
		int cardFrame2 = 0;
		
		// Card set 2 uses the third and fourth frames; every other value falls back to the first
		// two.
		if(cardSet == 2) {
			cardFrame1 = R.id.cardframe_anim3;
			cardFrame2 = R.id.cardframe_anim4;
		} else {
			cardFrame1 = R.id.cardframe_anim;
			cardFrame2 = R.id.cardframe_anim2;
		}
		// Place each card in its frame, or hide the frame if the card is missing
		if(game.state.hasHint(1)) {
			// The slot number, 1 or 2, is handed on as the card set of the placed card.
			moveCardFrame(cardFrame1, c1, c1x, c1y, 1);
		} else {
			hideCardFrame(1, cardSet);
		}
		
		if(game.state.hasHint(2)) {
			moveCardFrame(cardFrame2, c2, c1x, c1y, 2);
		} else {
			hideCardFrame(2, cardSet);
		}
	}
	
	/**
	 * Maps a slot and card set to a frame id in the same way as the animate methods.
	 */
	public void hideCardFrame(int c, int cardSet) {
		
		int cardFrame1 = 0;
		int cardFrame2 = 0;
		
		if(cardSet == 2) {
			cardFrame1 = R.id.cardframe_anim3;
			cardFrame2 = R.id.cardframe_anim4;
		} else {
			cardFrame1 = R.id.cardframe_anim;
			cardFrame2 = R.id.cardframe_anim2;
		}
		
		// Hide the frame of the given slot
		
		if(c == 1) {
			// GONE also takes the frame out of layout. A slot other than 1 or 2 hides nothing.
			FrameLayout cf = game.findViewById(cardFrame1);
			cf.setVisibility(View.GONE);
		} else if(c == 2) {
			FrameLayout cf = game.findViewById(cardFrame2);
			cf.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Assuming only valid for up to two cards
	 * 
	 * @param reversed
	 *            <code>true</code> if the card should move towards the
	 *            bottom edge, or <code>false</code> if it should move
	 *            towards the top edge.
	 * @param c1x
	 *            initial x-position of the first card
	 * @param c1y
	 *            initial y-position of the first card
	 * @param c2x
	 *            initial x-position of the second card
	 * @param c2y
	 *            initial y-position of the second card
	 * @param maxHeight
	 *            height by which the quarter cell width is divided to get
	 *            the card scale
	 * @param yOffset
	 *            used to align the start position of the cards
	 * @param c
	 *            which of the two cards to animate
	 * @param cardSet
	 *            selects the set of card frames and the slot released when
	 *            the animation ends
	 */
	public void animateCardsOnCircle(boolean reversed, int c1x, int c1y, int c2x, int c2y,
			int maxHeight, int yOffset, int rotStart, int rotStart2, int c,
			int cardSet) {

		// Get display dimensions
		int displayWidth = game.gameView.getGameWidth();
		// End points and scale come from the board size: a board 800 wide and 1200 high gives
		// finishX 600, finishY -400 and finishYN 880. The scale truncates a quarter cell width
		// before the float division, so cell width 210 gives 52, and 52 / 104 = 0.5; a maxHeight
		// of 0 yields Infinity, not an exception.
		int displayHeight = game.gameView.getGameHeight();
		
		int topHalf = (int) (0.5f * displayHeight); 
		int finishX = (int) (displayHeight * 0.5f);
		int finishY = 0 - (int)(0.5f * displayWidth);
		int finishYN = (int) (displayWidth * 1.1f);
		
		getPxFromDp(15);
		
		// Scale down according to new radius
		float ANIM_SCALE = (float) (int) (game.gameView.getCardSize() * 0.25f) / maxHeight;
		
		
		int cardFrame1 = 0;
		int cardFrame2 = 0;
		
		// The card set picks frames 3 and 4 or 1 and 2, and is also passed on as the card whose
		// slot is released when the flight ends, so the freed slot is the set number, not c.
		if(cardSet == 2) {
			cardFrame1 = R.id.cardframe_anim3;
			cardFrame2 = R.id.cardframe_anim4;
		} else {
			cardFrame1 = R.id.cardframe_anim;
			cardFrame2 = R.id.cardframe_anim2;
		}

		// Scale down cards from start, and keep scale
		if (reversed) {

			// Place cards, animate towards the bottom edge

			if (c == 1) {
				// Only c values 1 and 2 animate; any other value leaves both frames untouched.
				animateCardArc(cardFrame1, ANIM_SCALE, c1x, c1y, rotStart, finishX,
						finishYN, yOffset, maxHeight, cardSet);
			} else if (c == 2) {
				animateCardArc(cardFrame2, ANIM_SCALE, c2x, c2y, rotStart2, finishX,
						finishYN, yOffset, maxHeight, cardSet);
			}
		} else {
			// Otherwise animate towards the top edge

			if (c == 1) {
				animateCardArc(cardFrame1, ANIM_SCALE, c1x, c1y, rotStart, finishX,
						finishY, yOffset, maxHeight, cardSet);
			} else if (c == 2) {
				animateCardArc(cardFrame2, ANIM_SCALE, c2x, c2y, rotStart2, finishX,
						finishY, yOffset, maxHeight, cardSet);
			}
		}
	}

	/**
	 * Move a specified card frame and change the contents
	 * 
	 * @param cardFrame card frame resource id
	 */
	public void moveCardFrame(int cardFrame, int c, int offset, int offset2, int cardSet) {
		// Look up the card frame
		FrameLayout cf = game.findViewById(cardFrame);
		// animOut is false here, so the placed frame always ends up hidden.
		placeCard(cardFrame, c, 0, 0, offset, offset2, false, cardSet);
	}

	/**
	 * Place the card
	 * 
	 * @param cardFrame cardFrame resource id
	 * @param card the card id to place
	 * @param beforeFX not in use
	 * @param beforeFY not in use
	 * @param middleFX x position of the card
	 * @param middleFY y position of the card
	 * @param animOut whether the card frame stays visible
	 * @param cardSet passed on to the card fragment
	 */
	public void placeCard(int cardFrame, int card, int beforeFX, int beforeFY,
			int middleFX, int middleFY, boolean animOut, int cardSet) {
		// Look up the card frame
		FrameLayout cf = game.findViewById(cardFrame);

		// Cards
		CardFragment flipCard = new CardFragment();
		// Get card based on the card id
		flipCard.setCard(game.state.getCard(card));
		// The controller receives the card callbacks of the new fragment.
		flipCard.setCardCallback(game.controller);
		// Now move to the card position
		flipCard.getCard().setPosition(middleFX, middleFY, 0, 0);
		// The card is told the id of this animation frame.
		flipCard.getCard().setFrame(cf.getId());
		// moveCardFrame passes the slot number here as the card set.
		flipCard.selectCard(cardSet);
		flipCard.setActivity(game);
		
		// When revealing isn't allowed the fragment is built but never attached, and the frame is
		// still hidden below.
		if (game.taskQueue.isRunning()) {
			// replace removes whatever fragment the frame held before.
			game.fragmentManager.beginTransaction().replace(cf.getId(), flipCard).commit();
			// Runs the commit at once so the fragment is attached before refresh is called.
			game.fragmentManager.executePendingTransactions();
			flipCard.refresh();
		}

		// Hide the card frame unless it is animating out

		if (!animOut) {
			// With animOut false the frame is hidden even when a fragment was attached;
			// animateCardSpin or animateCardArc must show it again.
			cf.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Places both cards of a pair at their start positions
	 */
	public void animateCardPair(boolean reversed, int c1x, int c1y, int c2x,
			int c2y, int maxHeight, int yOffset, int fromRot, int toRot, int c,
			int cardSet) {
		// Get display dimensions
		int displayWidth = game.gameView.getGameWidth();
		int displayHeight = game.gameView.getGameHeight();
		int topHalf = (int) (0.5f * displayHeight); 
		
		getPxFromDp(15);
		
		// The following scales both cards down to fit the same height
		float animScale = (float) (int) (game.gameView.getCardSize() * 0.25f) / maxHeight;
		
		int cardFrame1 = 0;
		int cardFrame2 = 0;
		
		// This method picks the frame pair by c, not by a card set.
		if(c == 2) {
			cardFrame1 = R.id.cardframe_anim3;
			cardFrame2 = R.id.cardframe_anim4;
			
		} else {
			cardFrame1 = R.id.cardframe_anim;
			cardFrame2 = R.id.cardframe_anim2;
		}

		// Scale down cards from start, and keep scale
		if (reversed) {
			// Slots 1 and 2 go as visualize, so each frame follows the hint of its own slot, while
			// c goes as the card, so both spins release the same slot when they end.
			animateCardSpin(cardFrame1, animScale, c1x, c1y, fromRot, 1, maxHeight, yOffset, c);
			animateCardSpin(cardFrame2, animScale, c2x, c2y, toRot, 2, maxHeight, yOffset, c);
		} else {
			animateCardSpin(cardFrame1, animScale, c1x, c1y, fromRot, 1, maxHeight, yOffset, c);
			animateCardSpin(cardFrame2, animScale, c2x, c2y, toRot, 2, maxHeight, yOffset, c);
		}
	}
	
	/**
	 * Places a card frame at its card's position, at full scale and with the
	 * given rotation, and shows it only if the slot holds a card.
	 */
	public void animateCardSpin(int cardFrameId, float cardScale, int sx, int sy,
			int initialRotation, int visualize, int maxHeight, int yOffset, int card) {
		// The listener below captures cf, so it drops the hardware layer of this same frame.
		FrameLayout cf = game
		.findViewById(cardFrameId);
		// Reset alpha, if not already set to 1f;
		cf.setAlpha(1f);
		
		// Offset of the center caused by the rotation
		double yTotal = yOffset * Math.sin(Math.toRadians(initialRotation));
		// cos(90 - r) equals sin r, so both offsets scale with the sine of the rotation. At 30
		// degrees with maxHeight 100 and yOffset 40, xTotal is 50 and yTotal 20, halved below to
		// 25 and 10.
		double xTotal =  maxHeight * Math.cos(Math.toRadians(90 - initialRotation));
	
		// Calculate the new center based on the current rotation
		xTotal /= 2;
		yTotal /= 2;

		// Use a hardware layer while animating
		cf.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Move to the start position
		ObjectAnimator a1 = ObjectAnimator.ofFloat(cf, "translationY", sy - game.controller.getSpacingY() + (float) yTotal);
		// Zero durations make these jumps to the target value rather than motions.
		a1.setDuration(0);		
		
		// Spacing is subtracted from both coordinates to turn a board position into the frame's
		// translation; the rotation offset is added on y and subtracted on x.
		ObjectAnimator a12 = ObjectAnimator.ofFloat(cf, "translationX", sx - game.controller.getSpacingX() -  (float) xTotal);
		a12.setDuration(0);	
		
		// Scale cards to 1
		
		ObjectAnimator camY = ObjectAnimator.ofFloat(cf, "scaleX", 1);
		camY.setDuration(0);
		
		ObjectAnimator camY2 = ObjectAnimator.ofFloat(cf, "scaleY", 1);
		camY2.setDuration(0);
		
		// Keep the initial rotation
		ObjectAnimator oa = ObjectAnimator.ofFloat(cf, "rotation",
				initialRotation, initialRotation);
		oa.setDuration(0);
		
		// play without after or with adds no ordering, so all five zero-length animators run
		// together.
		AnimatorSet set = new AnimatorSet();
				
		set.play(oa);
		set.play(a1);
		set.play(a12);
		set.play(camY);
		set.play(camY2);
		
		
		// Visibility follows the slot number in visualize, not the card argument.
		if(game.state.hasHint(visualize)) {
			cf.setVisibility(View.VISIBLE);
		} else {
			cf.setVisibility(View.GONE);
		}

		set.addListener(new AnimatorListenerAdapter() {
			private  boolean cancelled;
		
			@Override
			public void onAnimationCancel(Animator arg0) {
				cancelled = true;
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
					// onAnimationEnd also runs after a cancel, so the hardware layer is dropped
					// and the slot released either way.
					cf.setLayerType(View.LAYER_TYPE_NONE, null);
					releaseSlot(card);
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				cancelled = false;
			}
		});
		set.start();
	}

	/**
	 * Moves a card frame from its card's position to the given end position,
	 * scaling it down and turning it while it moves.
	 */
	public void animateCardArc(int cardFrameId, float animScale, int sx, int sy, int rotStart,
			int endX, int endY, int yOffset, int addY, int card) {

		FrameLayout cf = game
				.findViewById(cardFrameId);

		// Setting the rotation at once means the frame already shows its start angle during the 50
		// ms delay.
		cf.setRotation(rotStart);

		// Display width and height
		int displayWidth = game.gameView.getGameWidth();
		// Only the height is used below, as the pivot cX for the spin.
		int displayHeight = game.gameView.getGameHeight();

		// The frame shrinks to the scale divided by 1.6; a scale of 0.5 ends at 0.3125.
		float addedScale = animScale / 1.6f;
		
		// Offset of the center caused by the rotation
		double yTotal = yOffset * Math.sin(Math.toRadians(rotStart));
		// addY receives maxHeight from animateCardsOnCircle, so with the same position, rotation,
		// yOffset and maxHeight the start point equals where animateCardSpin placed the frame.
		double xTotal =  addY * Math.cos(Math.toRadians(90 - rotStart));

		// Calculate the new center based on the current rotation
		xTotal = xTotal / 2;
		yTotal = yTotal / 2;
		
		// Spin depends on distance from cX, half the board height. With height 1200, cX is 600: sx
		// 300 gives dS 0.5 and a final rotation of 10 degrees, sx 900 gives -10, sx 0 gives 20.
		int cX = displayHeight / 2;
		
		// UI offset resulting in more or less spin depending on the current position of the card
		// relative to the center
		float dS = (float) (cX - sx) / cX;
		
		// Final rotation of the card
		int rotGain = (int)(dS * 20);
		
		
		// Use a hardware layer while animating
		cf.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Move to the start position
		ObjectAnimator a1 = ObjectAnimator.ofFloat(cf, "translationY", sy
				- game.controller.getSpacingY() + (float)yTotal);
		// Each axis has two animators on one property: a zero-length one to the start point and a
		// 700 ms one to the end point.
		a1.setDuration(0);
		// Every animator carries the same 50 ms start delay, and the set plays them without
		// ordering, so all begin together.
		a1.setStartDelay(50);

		ObjectAnimator a2 = ObjectAnimator.ofFloat(cf, "translationX", sx
				- game.controller.getSpacingX() - (float)xTotal);
		a2.setDuration(0);
		a2.setStartDelay(50);

		// Duration in milliseconds of the slide, the shrink and the turn.
		int ADU = 700;
		// Slide to the end position
		ObjectAnimator a5 = ObjectAnimator.ofFloat(cf, "translationY", endY);
		// The flight always takes 700 ms; the speed setting that DealAnimator reads does not
		// affect it.
		a5.setDuration(ADU);
		a5.setStartDelay(50);

		ObjectAnimator a6 = ObjectAnimator.ofFloat(cf, "translationX", endX);
		a6.setDuration(ADU);
		a6.setStartDelay(50);

		// Scale cards to 1
		ObjectAnimator camY = ObjectAnimator.ofFloat(cf, "scaleX", 1);
		camY.setDuration(0);
		camY.setStartDelay(50);

		ObjectAnimator camY2 = ObjectAnimator.ofFloat(cf, "scaleY", 1);
		camY2.setDuration(0);
		camY2.setStartDelay(50);
		// And scale back to final scale
		ObjectAnimator camScaleX = ObjectAnimator.ofFloat(cf, "scaleX",
				addedScale);
		camScaleX.setDuration(ADU);
		camScaleX.setStartDelay(50);

		// And scale back to final scale
		ObjectAnimator camScaleY = ObjectAnimator.ofFloat(cf, "scaleY",
				addedScale);
		camScaleY.setDuration(ADU);
		camScaleY.setStartDelay(50);

			// Rotate from the start rotation to the final rotation
		ObjectAnimator oa = ObjectAnimator.ofFloat(cf, "rotation",
				rotStart, rotGain);
		oa.setDuration(ADU);
		oa.setStartDelay(50);

		AnimatorSet set = new AnimatorSet();
		set.play(oa);
		set.play(a1);
		set.play(a2);
		set.play(camY);
		set.play(camY2);
		
		// with() only makes each pair start together; it adds no order relative to the other
		// animators.
		set.play(a5).with(a6);
		set.play(camScaleX).with(camScaleY);
				
		// Shown unconditionally, unlike animateCardSpin, which follows the slot's hint.
		cf.setVisibility(View.VISIBLE);
		
		set.addListener(new AnimatorListenerAdapter() {
			private  boolean cancelled;
		
			@Override
			public void onAnimationCancel(Animator arg0) {
				cancelled = true;
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
					cf.setLayerType(View.LAYER_TYPE_NONE, null);
					// card holds the card set number from animateCardsOnCircle, so that slot is
					// freed.
					releaseSlot(card);
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				cancelled = false;
			}
		});
		set.start();
		
	}

	public int getPxFromDp(int DP) {
		
		// The result is truncated: 15 dp at density 2.0 gives 30 px, at density 1.5 gives 22.
		int pixels = (int)TypedValue
		.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, game.getResources()
				.getDisplayMetrics());
		
		return pixels;
	}
	
}
