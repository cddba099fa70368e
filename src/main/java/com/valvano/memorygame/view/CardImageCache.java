/*
 * Caches card and table images as drawables in one string-keyed map. getDrawable rescales source
 * images picked from a ValueTable per DrawableKind. getCardImage draws a CardDrawableFactory layer
 * drawable onto a bitmap. setGameActivity must run first because it supplies resources and
 * initializes the factory. init must run before any lookup because it fills the type ids and image
 * tables.
 */
package com.valvano.memorygame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;

import java.util.HashMap;

public class CardImageCache
{

	private GameActivity gameActivity;

	public void setGameActivity( GameActivity gameActivity )
	{
		this.gameActivity = gameActivity;
		CardDrawableFactory.init( gameActivity );
	}

	private HashMap<Enum, ValueTable> imageSets = new HashMap<Enum, ValueTable>();
	/**
	 * Shared by getDrawable and getCardImage; nothing removes entries, so each distinct key stays
	 * in memory.
	 */
	private HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	/**
	 * Type numbers that prefix getKey keys; they must stay distinct so different types get
	 * different keys.
	 */
	private HashMap<Enum, Integer> ids = new HashMap<Enum, Integer>();

	public void initTypeIds()
	{
		ids.put( CardImageType.CARD_BACK_IMAGE, 1 );
		ids.put( CardImageType.CARD_SHADOW_IMAGE, 2 );
		ids.put( CardImageType.CARD_OUTLINE, 3 );
		ids.put( CardImageType.CARD_FRONT_IMAGE, 4 );
		ids.put( CardImageType.BACKGROUND, 5 );
		ids.put( CardImageType.BACKGROUND_WITH_SPOTS, 6 );
		ids.put( CardImageType.BACKGROUND_WITH_SPOTS_GENERATED, 7 );
	}

	public void init( )
	{
		initTypeIds();
		populateImageSets();
	}

	/**
	 * The seven card backs sit at indices 0 to 6; createCardBack reaches them through cbIndex - 1.
	 */
	public void populateImageSets()
	{
		ValueTable vtmenu = new ValueTable();
		vtmenu.putValues( 15, new int[] { R.drawable.menu_icon_15 } );
		vtmenu.putValues( 25, new int[] { R.drawable.menu_icon_25 });
		vtmenu.putValues( 33, new int[] { R.drawable.menu_icon_33});
		vtmenu.putValues( 55, new int[] { R.drawable.menu_icon_55});
		vtmenu.putValues( 80, new int[] { R.drawable.menu_icon_80});
		vtmenu.putValues( 120, new int[] { R.drawable.menu_icon_120});
		vtmenu.putValues( 180, new int[] { R.drawable.menu_icon_180 });
		vtmenu.putValues( 250, new int[] { R.drawable.menu_icon_250});
		vtmenu.putValues( 360, new int[] { R.drawable.menu_icon_360});

		imageSets.put( DrawableKind.ICON_MENU, vtmenu );

		ValueTable vt0 = new ValueTable();
		vt0.putValues( 270, R.drawable.back_270, R.drawable.camo, R.drawable.b2, R.drawable.back_red_270, R.drawable.d2, R.drawable.g1, R.drawable.back_black_270 );
		imageSets.put( DrawableKind.CARDIMAGE_CARDBACK , vt0 );
		ValueTable vt1 = new ValueTable();
		vt1.putValues( 72, R.drawable.club_72, R.drawable.heart_72, R.drawable.diamond_72, R.drawable.spade_72 );
		imageSets.put( DrawableKind.CARDIMAGE_SUIT , vt1 );
		ValueTable vt3 = new ValueTable();
		vt3.putValues( 250, R.drawable.jack_250, R.drawable.queen_250, R.drawable.king_250, R.drawable.jack_250_s, R.drawable.queen_250_s, R.drawable.king_250_s );
		imageSets.put( DrawableKind.CARDIMAGE_ROYAL , vt3 );
		ValueTable vt4 = new ValueTable();
		vt4.putValues( 250, R.drawable.apple_250, R.drawable.orange_250, R.drawable.pear_250, R.drawable.blackberry_250,
				R.drawable.lemon_250, R.drawable.grapes_250, R.drawable.strawberry_250, R.drawable.pineapple_250,
				R.drawable.cherry_250, R.drawable.banana_250, R.drawable.avacado_250, R.drawable.apricot_250,
				R.drawable.watermelon_250 );
		imageSets.put( DrawableKind.CARDIMAGE_FRUIT , vt4 );
	}

	/**
	 * The result is imageSize wide and keeps the aspect ratio: a 270x400 source at 200 gives ratio
	 * 0.675 and height (int)296.3 = 296. The resource must be a bitmap, or the cast throws.
	 * Filtering is off when scaling.
	 */
	public Drawable createScaledDrawable( Enum imageType, int imageSize, int imageIndex )
	{
		int resId = imageSets.get( imageType ).findNearestValue( imageSize, imageIndex );
		Drawable rawDrawable = ContextCompat.getDrawable( gameActivity, resId );
		int widthRaw = rawDrawable.getIntrinsicWidth();
		int heightRaw = rawDrawable.getIntrinsicHeight();
		float portion = ( (float)widthRaw / heightRaw );
		int outWidth = imageSize;
		int outHeight = (int)( outWidth / portion );
		BitmapDrawable drawable = (BitmapDrawable)rawDrawable;
		Bitmap bitmap = drawable.getBitmap();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap( bitmap, outWidth, outHeight, false );
		Drawable out = new BitmapDrawable( gameActivity.getResources(), scaledBitmap );
		return out;
	}

	public int getResourceId( Enum imageType, int imageSize, int imageIndex )
	{
		int resId = imageSets.get( imageType ).findNearestValue( imageSize, imageIndex );
		return resId;
	}

	private String getCacheKey( Enum imageType, int imageSize, int imageIndex )
	{
		return imageType + "_w" + imageSize + "_" + imageIndex;
	}

	/**
	 * Repeated requests return the same instance, keyed by kind, size and index.
	 */
	public Drawable getDrawable( Enum imageType, int imageSize, int imageIndex )
	{
		Drawable res = null;
		String key = getCacheKey( imageType, imageSize, imageIndex );
		if ( cache.containsKey( key ) )
			res = cache.get( key );
		else {
			res = createScaledDrawable( imageType, imageSize, imageIndex );
			cache.put( key, res );
		}
		return res;
	}

	/**
	 * For CARD_OUTLINE at 200x280 with args true, the key is 3w200h280_0:true_. The view is not
	 * part of the key.
	 */
	private String getKey( CardImageType type, int width, int height, Object... args )
	{
		String key = "";
		key += ids.get( type ) + "w" + width + "h" + height + "_";
		for ( int i = 0; i < args.length; i++ ) {
			key += i + ":" + args[i] + "_";
		}
		return key;
	}

	/**
	 * The cache is read even when withCache is false; that flag only decides whether a new bitmap
	 * is stored. Drawing onto an ARGB_8888 bitmap fixes the pixels at this size.
	 */
	public Drawable getCardImage( CardImageType imageType, boolean withCache, View toShow, int width, int height, Object... args )
	{
		Drawable res;
		String key = getKey( imageType, width, height, args );
		if ( cache.containsKey( key ) )
			res = cache.get( key );
		else {
			LayerDrawable ld = CardDrawableFactory.createLayerDrawable( imageType, width, height, toShow, args );
			Bitmap myImg = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas( myImg );
			ld.setBounds( 0, 0, width, height );
			ld.draw( canvas );
			res = new BitmapDrawable( gameActivity.getResources(), myImg );
			if ( imageType == CardImageType.CARD_FRONT_IMAGE )
				ContextCompat.getColor( gameActivity, R.color.card_front_tint );

			if ( withCache )
				cache.put( key, res );
		}
		return res;
	}

}
