/*
 * Stores Handler and Runnable pairs in a fixed ring of slots so that cancelAll can remove every
 * callback still stored. It also carries shared game flags and counters for flips, matches,
 * misses, time, busy, lock and hints. Each counter is zeroed when its setter turns the matching
 * flag on, and otherwise changes only through its increment or decrement method. cancelAll clears
 * running and resume sets it again, so callers can check isRunning before doing work.
 */
package com.valvano.memorygame.ui;

import android.os.Handler;

import com.valvano.memorygame.GameActivity;

import java.util.Arrays;

public class TaskQueue {

	/**
	 * Ring size; the 101st schedule call reuses slot 0.
	 */
	int capacity = 100; 
	int nextSlot;
	Handler[] handlers;	
	Runnable[] tasks;
	/**
	 * Every slot starts true and is marked false when a task is scheduled into it.
	 */
	boolean[] finished;
	
	
	boolean running = true;
	boolean flipActive = false;
	boolean matchActive;
	boolean missActive;
	boolean ready = false;
	boolean timeActive;
	boolean busy = false;
	boolean hintsEnabled = false;
	boolean locked = false;

	int pendingFlips = 0;
	int matchCount;
	int missCount;
	int timeCount;

	public TaskQueue() {
		handlers = new Handler[capacity];
		tasks = new Runnable[capacity];
		finished = new boolean[capacity];
		Arrays.fill(finished, true);
		nextSlot = 0;
		flipActive = false;
		pendingFlips = 0;
		missActive = false;
		matchActive = false;
		ready = false;
		timeCount = 0;
		missCount = 0;
		matchCount = 0;
		timeActive = false;
		busy = false;
		hintsEnabled = false;
		locked = false;
	}
	
	public void setGame(GameActivity ga) {
		
	}

	public void setMatchActive(boolean matchActive) {
		this.matchActive = matchActive;
		// Only turning the flag on resets the count, so the last count stays readable after it is
		// turned off.
		if(matchActive)
			matchCount = 0;
	}

	public void setMissActive(boolean missActive) {
		this.missActive = missActive;
		if(missActive)
			missCount = 0;
	}

	public void setHintsEnabled(boolean hints) {
		hintsEnabled = hints;
	}

	public void decrementPendingFlips() {
		// Has no lower bound; decrementing more often than incrementing makes it negative.
		pendingFlips--;
	}

	public void setFlipActive(boolean flipActive) {
		this.flipActive = flipActive;
		if(flipActive)
			pendingFlips = 0; //reset
	}

	public void setTimeActive(boolean timeActive) {
		this.timeActive = timeActive;
		if(timeActive)
			timeCount = 0; //game begins, reset
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getPendingFlips() {
		return pendingFlips;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public int getMissCount() {
		return missCount;
	}

	public int getTimeCount() {
		return timeCount;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isMatchActive() {
		return matchActive;
	}

	public boolean isMissActive() {
		return missActive;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isFlipActive() {
		return flipActive;
	}

	public boolean isTimeActive() {
		return timeActive;
	}

	public boolean isLocked() {
		return locked;
	}

	public void incrementPendingFlips() {
		pendingFlips++;
	}

	public void resume() {
		running = true;
	}

	public void incrementTimeCount() {
		timeCount++;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void incrementMatchCount() {
		matchCount++;
	}

	public void incrementMissCount() {
		missCount++;
	}

	public boolean isHintsEnabled() {
		return hintsEnabled;
	}

	public void cancelAll() {
		//remove every stored callback from its handler
		running = false;
		int tasksCount = 0;
		for(int i=0; i < capacity; i++) {
			// Only slots that have been scheduled hold a pair; removeCallbacks on a task that
			// already ran removes nothing.
			if(handlers[i] != null && tasks[i] != null) {
				handlers[i].removeCallbacks(tasks[i]);
				tasksCount++;
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public int schedule(Handler handler, Runnable task) {
		// Overwrites the slot's old pair, so a pair more than 100 schedules old can no longer be
		// cancelled; e.g. with nextSlot at 99, this call fills slot 99 and nextSlot wraps to 0.
		int taskIndex = nextSlot;
		handlers[taskIndex] = handler;
		tasks[taskIndex] = task;
		finished[taskIndex] = false;
		nextSlot++;
		
		if(nextSlot == capacity) 
			nextSlot = 0; //reset slots
		// The index names this task's slot until the slot is reused.
		return taskIndex;
	}
}
