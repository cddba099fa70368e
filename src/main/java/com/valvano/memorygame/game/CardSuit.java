/*
 * Lists the four standard card suits plus NONE.
 */
package com.valvano.memorygame.game;

public enum CardSuit {
	NONE, CLUB, DIAMOND, HEART, SPADE
}
