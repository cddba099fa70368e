/*
 * Static helpers that read display sizes and convert between dp and px through the activity stored
 * by setActivity. Every method dereferences that activity, so setActivity must run first, as
 * ActivityBoardLayout does.
 */
package com.valvano.memorygame.display;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.valvano.memorygame.GameActivity;

public class ScreenMetrics
{
	static GameActivity activity;
	
	public static void setActivity(GameActivity a)
	{
		activity = a;
	}

	public static int getRealHeight()
	{
		int realHeight = 0;

		Point size = new Point();

		// getRealSize reports the full display height, whereas getSize below leaves out areas such
		// as system decorations.
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		
		realHeight = size.y;

		return realHeight;
	}

	public static int getHeight()
	{
		int height = 0;

		Point size = new Point();

		activity.getWindowManager().getDefaultDisplay().getSize(size);

		height = size.y;

		return height;
	}

	public static int getScreenWidthPx()
	{
		int w = activity.getResources().getConfiguration().screenWidthDp;

		return toPx(w);
	}

	public static int getWidth()
	{
		int width = 0;

		Point size = new Point();

		activity.getWindowManager().getDefaultDisplay().getSize(size);

		width = size.x;

		return width;
	}

	public static int getScreenHeightPx()
	{
		int h = activity.getResources().getConfiguration().screenHeightDp;

		return toPx(h);
	}

	public static int toDp(int px)
	{
		int dp = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Float division by density, rounded up: 100 px at density 3.0 is 33.3, so 34 dp.
		dp = (int) Math.ceil(px / dm.density);
		return dp;
	}

	public static int toPx(int dp)
	{
		// dp times density, truncated to int: 10 dp at density 2.625 is 26.25, so 26 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}

}
