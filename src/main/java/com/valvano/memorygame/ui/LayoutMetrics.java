/*
 * Derives layout sizes from the screen's longer side in dp. Each size multiplies that side by a
 * fixed fraction and truncates the result, and most then convert it to pixels with dpToPx;
 * textSize, dividerSize and labelSize skip that conversion. setGame must run first, and
 * updateLayout must run after the orientation changes so the portrait flag matches. setOffsets
 * stores pixel offsets as dp, and the insets add them in.
 */
package com.valvano.memorygame.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.valvano.memorygame.GameActivity;

public class LayoutMetrics {

	GameActivity game;
	/**
	 * Both offsets stay 0 until setOffsets.
	 */
	int offsetX = 0; //in dp
	int offsetY = 0; //in dp
	/**
	 * Stays true until updateLayout runs; when true, sizes use screenHeight, otherwise
	 * screenWidth.
	 */
	boolean portrait = true;
	
	public void setGame(GameActivity game) {
		this.game = game;
	}
	
	public int toDp(int pixels) {
		DisplayMetrics metrics = new DisplayMetrics();
		game.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float logicalDensity = metrics.density;
        // Rounds up, so 3 px at density 2.0 gives 2 dp rather than 1.
        return (int) Math.ceil(pixels / logicalDensity);
	}
	
	public int margin() {
		int value = portrait? screenHeight() : screenWidth();
		// Truncated in dp before conversion, e.g. a 640 dp side gives (int)44.8 = 44 dp, then 88
		// px at density 2.
		return dpToPx((int)(value*0.07f));
	}
	
	public int smallMargin() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0114f));
	}
	
	public int textSize() {
		int value = portrait? screenHeight() : screenWidth();
		// Not passed through dpToPx, so a 640 dp side gives 16 whatever the density.
		return (int)(value*0.026f);
	}
	
	public int padding() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0486f));
	}
	
	public int tinyPadding() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.016f));
	}
	
	public int dividerSize() {
		int value = portrait? screenHeight() : screenWidth();
		return (int)(value*0.052f);
	}
	
	public int cardHeight() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0943f));
	}
	
	public int iconPadding() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.016f));
	}
	
	public int labelSize() {
		int value = portrait? screenHeight() : screenWidth();
		return (int)(value*0.038f);
	}
	
	public int buttonWidth() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0514f));
	}
	
	public int buttonHeight() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0229f));
	}
	
	public int cardWidth() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.0543f));
	}
	
	public int boardSize() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.475f));
	}
	
	public int screenHeight() {
		return game.getResources().getConfiguration().screenHeightDp;
	}
	
	public int screenWidth() {
		return game.getResources().getConfiguration().screenWidthDp;
	}
	
	public int cornerRadius() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.012f));
	}
	
	public int dpToPx(int dp)
	{
		// applyDimension multiplies by the display density and the cast truncates, so 13 dp at
		// density 1.5 gives 19 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, game.getResources().getDisplayMetrics());
	}
	
	public int yInset() {
		int value = portrait? screenHeight() : screenWidth();
		// offsetY is added in dp after the fraction is truncated, and the sum is converted as one
		// value.
		return dpToPx((int)(value*0.08f) + offsetY);
	}
	
	public int xInset() {
		int value = portrait? screenHeight() : screenWidth();
		return dpToPx((int)(value*0.04f) + offsetX);
	}
	
	/**
	 * Reads the orientation again, so sizes follow the longer side of the screen as it is now.
	 */
	public void updateLayout() {
		portrait = screenHeight() >= screenWidth();
	}
	
	/**
	 * A full screen width in pixels, so a box slid by it starts just off the right edge.
	 */
	public int getSlideOffset() {
		return dpToPx(screenWidth());
	}
	
	public void setOffsets(int offsetX, int offsetY) {
		// Stored as dp because the insets add these before dpToPx; raw pixels would be scaled by
		// the density a second time.
		this.offsetX = toDp(offsetX);
		this.offsetY = toDp(offsetY);
	}
	
	
}
