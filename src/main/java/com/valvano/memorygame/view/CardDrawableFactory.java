/*
 * Builds the layered drawables for card backs, fronts, outlines, shadows and table backgrounds.
 * createLayerDrawable is the single entry point: it unpacks positional args into one of the
 * private builders, which either inflate a layer-list resource and size and color its layers, or
 * ask BackgroundFactory for one. The activity stored by init is used by the builders and is also
 * handed to BackgroundFactory and CardFrontRenderer, so init must run before any drawable is
 * built.
 */
package com.valvano.memorygame.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.display.ScreenMetrics;
import com.valvano.memorygame.game.CardSuit;
import com.valvano.memorygame.game.GameOptions;

public class CardDrawableFactory
{

	/**
	 * Set by init; the builders that load resources or read board and game state go through it.
	 */
	private static GameActivity gameActivity;
	/**
	 * Card-front layer list, loaded once from the application context; later fronts are made from
	 * its constant state instead of inflating the resource again.
	 */
	private static LayerDrawable cachedFrontTemplate;

	/**
	 * Points this factory and both helpers at the same activity; calling it again replaces all
	 * three.
	 */
	public static void init( GameActivity ga )
	{
		gameActivity = ga;
		BackgroundFactory.setInstance( gameActivity );
		CardFrontRenderer.setGame( gameActivity );
	}

	/**
	 * Args are read by position: outline takes args[0] as the Boolean deck flag; back takes
	 * args[0] card-back index, args[1] corner radius, args[2] inset; front takes args[0]
	 * background index, args[1] corner radius, args[3] rank string, args[4] suit; each background
	 * takes args[0] as its index. A missing or wrongly typed arg throws.
	 */
	public static LayerDrawable createLayerDrawable( CardImageType imageType, int width, int height,
			View toShow, Object... args )
	{
		LayerDrawable ld = null;

		switch ( imageType )
		{
			case CARD_SHADOW_IMAGE :
				ld = createCardShadow( width );
				break;

			case CARD_OUTLINE:
				ld = createCardOutline( width, ((Boolean)args[0]).booleanValue() );
				break;

			case CARD_BACK_IMAGE :
				ld = createCardBack( ((Integer)args[1]).intValue(), ((Integer)args[2]).intValue(),  ((Integer)args[0]).intValue(), width, height );
				break;

			case CARD_FRONT_IMAGE :
				ld = createCardFront( width, height,
						((Integer)args[1]).intValue(), ((Integer)args[0]).intValue(),
						(String)args[3], (CardSuit)args[4], toShow );
				break;

			case BACKGROUND:
				ld = createGradientBackground( width, height, ((Integer)args[0]).intValue() );
				break;

			case BACKGROUND_WITH_SPOTS:
				ld = createCapturedBackground( width, height, ((Integer)args[0]).intValue() );
				break;

			case BACKGROUND_WITH_SPOTS_GENERATED:
				ld = createTexturedBackground( width, height, ((Integer)args[0]).intValue() );
				break;
		}

		return ld;
	}

	/**
	 * cbIndex is 1-based: cbIndex 1 selects table index 0, the first card back, scaled to width.
	 * Layer 1 is then inset by the same amount on every side.
	 */
	private static LayerDrawable createCardBack( int roundedness, int inset, int cbIndex, int width, int height )
	{
		LayerDrawable ld;
		ld = (LayerDrawable)ContextCompat.getDrawable( gameActivity, R.drawable.card_back );

		GradientDrawable back = (GradientDrawable)ld.findDrawableByLayerId( R.id.cardback_xml_back );
		ld.findDrawableByLayerId( R.id.cardback_xml_img );

		back.setCornerRadius( roundedness );

		Drawable d = gameActivity.cardImageCache.getDrawable( DrawableKind.CARDIMAGE_CARDBACK, width, cbIndex - 1 );
		ld.setDrawableByLayerId( R.id.cardback_xml_img, d );

		ld.setLayerInset(1, inset, inset, inset, inset);
		return ld;
	}

	/**
	 * Always uses the green texture with index 1, whatever idx is.
	 */
	private static LayerDrawable createCapturedBackground( int width, int height, int idx )
	{
		LayerDrawable ld = (LayerDrawable)BackgroundFactory.captureGameLayout( width, height, R.drawable.green4texture, 1 );
		return ld;
	}

	/**
	 * bgIndex 1 to 5 selects green, teal, blue, red or purple. Any other value falls back to green
	 * with index 1, so BackgroundFactory only ever sees 1 to 5.
	 */
	private static LayerDrawable createTexturedBackground( int width, int height, int bgIndex )
	{
		LayerDrawable ld;
		switch ( bgIndex ) {
			case 1:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.green4texture, 1 );
				break;
			case 2:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.teal4texture, bgIndex );
				break;
			case 3:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.blue4texture, bgIndex );
				break;
			case 4:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.red4texture, bgIndex );
				break;
			case 5:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.purple4texture, bgIndex );
				break;

			default:
				ld = (LayerDrawable)BackgroundFactory.createTiledBackground( width, height, R.drawable.green4texture, 1 );
				break;
		}
		return ld;
	}

	/**
	 * Deck mode shrinks the shape by 12% of width on each side. Stroke is 1% of width and the
	 * radius 10% of the inner width. Width 200 with deck true gives inset 24, stroke 2, inner
	 * width 152 and radius (int)15.2 = 15; with deck false the radius is 20.
	 */
	private static LayerDrawable createCardOutline( int width, boolean deck )
	{
		LayerDrawable ld;
		ld = (LayerDrawable)ContextCompat.getDrawable( gameActivity, R.drawable.card_empty );

		int inset = deck ? (int)(0.12f * width ) : 0;
		int stroke = (int)( 0.01f * width );
		int wi = width - inset - inset;
		int roundedness = (int)( ( 0.05f )* wi * 2 );

		GradientDrawable front = (GradientDrawable)ld.findDrawableByLayerId( R.id.card_shadow_item );
		ld.setLayerInset(0, inset, inset, inset, inset);
		front.setStroke( stroke, ContextCompat.getColor( gameActivity, R.color.card_outline_color ) );
		front.setColor( ContextCompat.getColor( gameActivity, R.color.card_selector_background_color ) );
		front.setCornerRadius( roundedness );

		return ld;
	}

	/**
	 * Same index-to-texture mapping as createTexturedBackground, built through createBackground.
	 */
	private static LayerDrawable createGradientBackground( int width, int height, int bgIndex )
	{
		LayerDrawable ld;

		switch ( bgIndex ) {
			case 1:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.green4texture, 1 );
				break;
			case 2:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.teal4texture, bgIndex );
				break;
			case 3:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.blue4texture, bgIndex );
				break;
			case 4:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.red4texture, bgIndex );
				break;
			case 5:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.purple4texture, bgIndex );
				break;

			default:
				ld = (LayerDrawable)BackgroundFactory.createBackground( width, height, R.drawable.green4texture, 1 );
				break;
		}
		return ld;
	}

	/**
	 * Width 200 gives inset 14, stroke 10 and radius 20; the stroke is truncated before it is
	 * doubled.
	 */
	private static LayerDrawable createCardShadow( int width )
	{
		LayerDrawable ld;
		ld = (LayerDrawable)ContextCompat.getDrawable( gameActivity, R.drawable.card_empty );

		float inset = 0.07f * width;
		float stroke = 0.05f * width;

		GradientDrawable front = (GradientDrawable)ld.findDrawableByLayerId( R.id.card_shadow_item );
		ld.setLayerInset(0, (int)inset, (int)inset, (int)inset, (int)inset);
		front.setStroke( (int)stroke, ContextCompat.getColor( gameActivity, R.color.card_shadow_color ) );
		front.setCornerRadius( (int)stroke * 2 );
		return ld;
	}

	private static LayerDrawable createCardFront( int width, int height, int roundedness, int bgIndex, String suitNumber, final CardSuit suit, View toShow )
	{
		if ( cachedFrontTemplate == null )
			cachedFrontTemplate = (LayerDrawable)ContextCompat.getDrawable( gameActivity.getApplicationContext(), R.drawable.card_front );

		// Each call lays out a new LayerDrawable made from the template's state, not the template
		// itself.
		LayerDrawable ld = (LayerDrawable)cachedFrontTemplate.getConstantState( ).newDrawable( );

		GradientDrawable back = (GradientDrawable)ld.findDrawableByLayerId( R.id.cardback_xml_front );
		back.setCornerRadius( roundedness );
		back.setSize( width, height );
		back.setColor( Color.parseColor( "#FAF0E6" ) );

		// Renderer sizes are recomputed from this card's size only when the board layout is
		// flagged dirty. The flag is then cleared so later cards reuse the sizes. This has to
		// happen before the layout calls below.
		if ( gameActivity.boardLayout.isDirty( ) )
		{
			CardFrontRenderer.computeSizes( width, height );
			gameActivity.boardLayout.setDirty( false );
		}

		int ds = GameOptions.getCardDesignSize( );

		// Here suitNumber must parse as an integer, or parseInt throws NumberFormatException.
		if ( gameActivity.state.isPreviousDeckType( ) )
		{
			CardFrontRenderer.layoutCardFront( ld, toShow, suitNumber, width, height, ds );
			CardFrontRenderer.layoutBorderLayers( ld, width, height, Integer.parseInt( suitNumber ), ds );
			// Text layout gets the width in dp, truncated to an int, as well as the pixel size.
			float dpWidth = ScreenMetrics.toDp( width );
			CardFrontRenderer.layoutCardTextByStyle( ld, toShow, ds, suitNumber, suit, (int)dpWidth, width, height );
		}
		else
		{
			// Other style: hide unused layers, set the suit and royal images, place the corner
			// text and pips, then tint last.
			CardFrontRenderer.hideExtraLayers( ld, width, height );
			CardFrontRenderer.setSuitDrawables( ld, toShow, suit );
			CardFrontRenderer.setRoyalImage( ld, toShow, ds, suitNumber );
			float dpWidth = ScreenMetrics.toDp( width );
			CardFrontRenderer.layoutCornerTextByStyle( ld, toShow, ds, suitNumber, suit, (int)dpWidth, width, height );
			CardFrontRenderer.layoutSuitPips( ld, toShow, width, height, suitNumber, bgIndex, ds );
			CardFrontRenderer.tintCardFront( ld );
		}

		return ld;
	}

}
