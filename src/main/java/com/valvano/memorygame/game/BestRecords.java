/*
 * Compares a finished game's figures with the best values held in PrefsStore and overwrites a
 * stored best only when the new value beats it. Lower wins for time and misses, higher wins for
 * score, streak and match rate. Each update method reads, compares, may write, and then sets its
 * flag, so an is...Improved getter reflects only the latest update call for that stat. The stored
 * values must already be present as Integers, as loadFromPrefs leaves them, or the casts and
 * unboxing fail.
 */
package com.valvano.memorygame.game;

public class BestRecords {

	/**
	 * Each flag is false until its update runs, and is set back to false whenever an update fails
	 * to beat the stored best.
	 */
	private boolean timeImproved = false;
	private boolean scoreImproved = false;
	private boolean streakImproved = false;
	private boolean missesImproved = false;
	private boolean matchRateImproved = false;
	
	public boolean isMatchRateImproved() {
		return matchRateImproved;
	}
	public boolean isMissesImproved() {
		return missesImproved;
	}
	public boolean isScoreImproved() {
		return scoreImproved;
	}
	public boolean isStreakImproved() {
		return streakImproved;
	}
	public boolean isTimeImproved() {
		return timeImproved;
	}
	
	
	
	public void updateBestTime(int newMinValue, int newSecValue) {
		
		int curBest;
		// Compared in total seconds, e.g. 2 min 5 s gives 125; the loaded default of 999 min 59 s
		// gives 59999, so any real first time wins.
		curBest = (Integer)PrefsStore.get(PrefKey.RECORD_TIME_MIN)*60 + (Integer)PrefsStore.get(PrefKey.RECORD_TIME_SEC);
		
		//new record! 
		if(newMinValue*60+newSecValue < curBest) { 
			PrefsStore.put(PrefKey.RECORD_TIME_MIN, newMinValue);
			PrefsStore.put(PrefKey.RECORD_TIME_SEC, newSecValue);
			timeImproved = true;
		} else
			timeImproved = false;
	}
	
	public void updateBestMisses(int newValue) {
		
		int curBest;
		// With no saved record the loaded default is 999, so a first game with fewer misses sets
		// the record.
		curBest = (Integer)PrefsStore.get(PrefKey.RECORD_MISSES);
		
		//new record! 
		if(newValue < curBest) { 
			PrefsStore.put(PrefKey.RECORD_MISSES, newValue);
			missesImproved = true;
		} else
			missesImproved = false;
	}
	
	public void updateBestScore(int newValue) {
		
		int curBest;
		curBest = (Integer)PrefsStore.get(PrefKey.RECORD_SCORE);
		
		//new record! 
		if(newValue > curBest) { 
			PrefsStore.put(PrefKey.RECORD_SCORE, newValue);
			scoreImproved = true;
		}
		else
			scoreImproved = false;
	}
	
	public void updateBestStreak(int newValue) {
		
		int curBest;
		curBest = (Integer)PrefsStore.get(PrefKey.RECORD_STREAK);
		
		//new record! 
		if(newValue > curBest) { 
			PrefsStore.put(PrefKey.RECORD_STREAK, newValue);
			streakImproved = true;
		} else
			streakImproved = false;
	}
	
	public void updateBestMatchRate(int newValue) {
		
		int curBest;
		curBest = (Integer)PrefsStore.get(PrefKey.RECORD_MATCHRATE);
		
		//new record! 
		if(newValue > curBest) { 
			PrefsStore.put(PrefKey.RECORD_MATCHRATE, newValue);
			matchRateImproved = true;
		} else
			matchRateImproved = false;
	}
	
	
}
