package com.valvano.memorygame.view;

/**
 * 画像タイプ
 *
 */
public enum DrawableKind {
	/**
	 * This selects what the drawable factory draws. GameView requests ICON_MENU.
	 */
	CARDIMAGE_ROYAL, 		// 顔カード
	CARDIMAGE_SUIT, 		// スートカード
	CARDIMAGE_CARDBACK, 	// カードバック
	ICON_MENU, 				// メニューアイコン
	ICON_UNDO,
	CARDIMAGE_FRUIT			// 果物カード
	
};
