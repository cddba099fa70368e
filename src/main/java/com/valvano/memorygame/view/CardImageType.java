/*
 * Kinds of image the card drawable factory can build.
 */
package com.valvano.memorygame.view;

public enum CardImageType
{
	CARD_SHADOW_IMAGE,
	CARD_BACK_IMAGE,
	CARD_FRONT_IMAGE,
	BACKGROUND,
	CARD_OUTLINE,
	BACKGROUND_WITH_SPOTS,
	BACKGROUND_WITH_SPOTS_GENERATED
}
