/*
 * Turns stored preferences into game values: the card design size as stored, and the game speed as
 * a float multiplier.
 */
package com.valvano.memorygame.game;

public class GameOptions {

	public static int getCardDesignSize() {
		return (int)PrefsStore.get(PrefKey.CARD_DESIGN_SIZE);
	} 
	
	public static float getSpeedMultiplier() {
		
		int speed = (int)PrefsStore.get(PrefKey.GAME_SPEED);
		float multiplier = 1.0f;
		// Speed 1 gives 1.0 and 3 gives 0.35; any other value, including 2, gives 0.6.
		if(speed == 1)
			multiplier = 1.0f;
		else if(speed == 3)
			multiplier = 0.35f;
		else
		    multiplier = 0.6f;
		
		return multiplier;
	}	
	
}
