/*
 * Board layout that, when given the game activity, first stores it in ScreenMetrics' static field,
 * then passes it up.
 */
package com.valvano.memorygame.display;

import com.valvano.memorygame.GameActivity;

public class ActivityBoardLayout extends BoardLayout
{
	GameActivity activity;
	
	@Override
	public void setActivity(GameActivity a)
	{
		activity = a;
		ScreenMetrics.setActivity(activity);
		super.setActivity(activity);
	}
	
	// TODO: continuar moviendo
}
