/*
 * Holds all settings and records in one static map keyed by PrefKey strings, and copies that map
 * to and from a private SharedPreferences file. setActivity must run before loadFromPrefs or
 * savePrefs, because both reach the file through the stored activity. loadFromPrefs fills every
 * key with its saved value or a default, after which get and put work only in memory. Nothing
 * reaches storage until savePrefs writes the whole map back, and the state is static and shared by
 * every caller, such as BestRecords and GameOptions.
 */
package com.valvano.memorygame.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valvano.memorygame.GameActivity;

import java.util.HashMap;
import java.util.Map;

public class PrefsStore {
	
	/**
	 * Holds the Boolean, Integer or Float values that loadFromPrefs stores, plus whatever callers
	 * put later; readers cast on get, so each key must hold the type its readers expect.
	 */
	private static HashMap<String, Object> values = new HashMap();
	private static GameActivity activity;
	
	public static void setActivity(GameActivity activity) {
		PrefsStore.activity = activity;
	}
	
	public static void savePrefs() {
		
		// Requires setActivity first, since act is used directly.
		Activity act = activity;
		act.getApplicationContext();
		// Load and save open the same file name in private mode, so they see the same stored
		// values.
		SharedPreferences sharePrefs = act.getSharedPreferences("MYPREFSMEMORYCARDS", Context.MODE_PRIVATE );

		if(sharePrefs != null) {
			SharedPreferences.Editor prefEdit = sharePrefs.edit();

			// Writes every key in the map, including keys put after loading; an entry whose value
			// is not one of these four types is not written.
			for(Map.Entry<String, Object> entry : values.entrySet()){
				//save each value by its type
				String key = entry.getKey();
				Object value = entry.getValue();
				// A value has only one class, so at most one of these separate ifs writes each
				// entry.
				if(value instanceof Boolean)
					prefEdit.putBoolean(key, (Boolean)value);
				if(value instanceof Integer)
					prefEdit.putInt(key, (Integer)value);
				if(value instanceof Float)
					prefEdit.putFloat(key, (Float)value);
				if(value instanceof String)
					prefEdit.putString(key, (String)value);
			}
			// commit writes synchronously before returning.
			prefEdit.commit();
		}

	}

	public static Object get(PrefKey key) {
		// Returns null for a key that was never loaded or put, which a casting caller cannot
		// unbox.
		return values.get(key.toString());
	}

	public static void put(PrefKey key, Object value) {
		// Changes memory only; the value reaches storage only when savePrefs runs later.
		values.put(key.toString(), value);
	}
	
	public static void loadFromPrefs() {

    	Activity act = activity;
    	act.getApplicationContext();
        SharedPreferences sharePrefs = act.getSharedPreferences("MYPREFSMEMORYCARDS", Context.MODE_PRIVATE );
    	
        if(sharePrefs != null) {
         // Each line reads the saved value, or a first-run default, and the getter used fixes that
         // key's type in the map.
         values.put(PrefKey.IS_MUTED.toString(), sharePrefs.getBoolean(PrefKey.IS_MUTED.toString(), false));
         values.put(PrefKey.SHOW_HELP_ON_START.toString(), sharePrefs.getBoolean(PrefKey.SHOW_HELP_ON_START.toString(), true));
         // Read as a float, so it must have been saved as a Float; SharedPreferences getters throw
         // ClassCastException when the stored type differs.
         values.put(PrefKey.DIFFICULTY_LVL.toString(), sharePrefs.getFloat(PrefKey.DIFFICULTY_LVL.toString(), 1f));
         // A default speed of 3 gives a 0.35 multiplier in GameOptions.
         values.put(PrefKey.GAME_SPEED.toString(), sharePrefs.getInt(PrefKey.GAME_SPEED.toString(), 3));
         values.put(PrefKey.CARD_DESIGN_SIZE.toString(), sharePrefs.getInt(PrefKey.CARD_DESIGN_SIZE.toString(), 2));
         values.put(PrefKey.CARD_BACK_DESIGN.toString(), sharePrefs.getInt(PrefKey.CARD_BACK_DESIGN.toString(), 4));
         values.put(PrefKey.BOARD_COLOUR.toString(), sharePrefs.getInt(PrefKey.BOARD_COLOUR.toString(), 2));
         values.put(PrefKey.SINGLE_PLAYER_GAME.toString(), sharePrefs.getBoolean(PrefKey.SINGLE_PLAYER_GAME.toString(), false));
         values.put(PrefKey.DECK_TYPE.toString(), sharePrefs.getInt(PrefKey.DECK_TYPE.toString(), 1));
         values.put(PrefKey.DECK_TYPE_PREVIOUS.toString(), sharePrefs.getInt(PrefKey.DECK_TYPE_PREVIOUS.toString(), 1));
         values.put(PrefKey.NEW_GAME_FLAG.toString(), sharePrefs.getBoolean(PrefKey.NEW_GAME_FLAG.toString(), false));
         values.put(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL.toString(), sharePrefs.getInt(PrefKey.GAMES_SINCE_LAST_INTERSTITIAL.toString(), 0));
         // Record defaults let the first real game beat them: 999 for misses, 0 for the
         // higher-is-better stats, and 999 min 59 s for time.
         values.put(PrefKey.RECORD_MISSES.toString(), sharePrefs.getInt(PrefKey.RECORD_MISSES.toString(), 999));
         values.put(PrefKey.RECORD_MATCHRATE.toString(), sharePrefs.getInt(PrefKey.RECORD_MATCHRATE.toString(), 0));
         values.put(PrefKey.RECORD_STREAK.toString(), sharePrefs.getInt(PrefKey.RECORD_STREAK.toString(), 0));
         values.put(PrefKey.RECORD_SCORE.toString(), sharePrefs.getInt(PrefKey.RECORD_SCORE.toString(), 0));
         values.put(PrefKey.RECORD_TIME_SEC.toString(), sharePrefs.getInt(PrefKey.RECORD_TIME_SEC.toString(), 59));
         values.put(PrefKey.RECORD_TIME_MIN.toString(), sharePrefs.getInt(PrefKey.RECORD_TIME_MIN.toString(), 999));
         // The single-player records use the same defaults as the set above.
         values.put(PrefKey.RECORD_MISSES_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_MISSES_SINGLE.toString(), 999));
         values.put(PrefKey.RECORD_MATCHRATE_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_MATCHRATE_SINGLE.toString(), 0));
         values.put(PrefKey.RECORD_STREAK_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_STREAK_SINGLE.toString(), 0));
         values.put(PrefKey.RECORD_SCORE_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_SCORE_SINGLE.toString(), 0));
         values.put(PrefKey.RECORD_TIME_SEC_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_TIME_SEC_SINGLE.toString(), 59));
		 values.put(PrefKey.RECORD_TIME_MIN_SINGLE.toString(), sharePrefs.getInt(PrefKey.RECORD_TIME_MIN_SINGLE.toString(), 999));

		 values.put(PrefKey.SHOWN_PRIVACY_POLICY.toString(), sharePrefs.getBoolean(PrefKey.SHOWN_PRIVACY_POLICY.toString(), false));
		values.put(PrefKey.ACCEPTED_PRIVACY_POLICY.toString(), sharePrefs.getBoolean(PrefKey.ACCEPTED_PRIVACY_POLICY.toString(), false));
		 values.put(PrefKey.SHOW_PERSONALIZED_ADS.toString(), sharePrefs.getBoolean(PrefKey.SHOW_PERSONALIZED_ADS.toString(), true));
		 values.put(PrefKey.IN_EU.toString(), sharePrefs.getBoolean(PrefKey.IN_EU.toString(), true));
		 values.put(PrefKey.ANALYTICS_OPTED_OUT.toString(), sharePrefs.getBoolean(PrefKey.ANALYTICS_OPTED_OUT.toString(), false));
		}
	}
	
}
