/*
 * Stores int lists under int keys and returns one element from the list of the key nearest to a
 * requested key, found by a linear scan over all keys.
 */
package com.valvano.memorygame.view;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 値をテーブル形式で保存する
 * 
 */
public class ValueTable {			    	
	// キーに対応する値のリスト
	HashMap<Integer, ArrayList<Integer>> valuesByKey = new HashMap<Integer, ArrayList<Integer>>();


	// 指定したキーに値のリストを設定
	public void putValues(int key, int... values){
		// Each call replaces any list already stored under that key.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < values.length; i ++){
			list.add(values[i]);
		}
		this.valuesByKey.put(key, list);
	}


	/**
	 * 指定したKeyに一番近いキーの値を取り出すメソッド
	 * @param key 基準値
	 * @param index リスト内の位置
	 */
	public int findNearestValue(int key,int index){

		int nearestKey = 0;
		// Ties keep the first key in the map's iteration order; with key 25 and stored keys 10 and
		// 30, key 30 wins at distance 5; if nothing is closer than 99999, nearestKey stays 0.
		int minLen = 99999;
		for(Integer k : this.valuesByKey.keySet()){
			if (Math.abs(key - k) < minLen) {
				minLen = Math.abs(key - k);
				nearestKey = k;
			}
		}

		// index must be within the chosen key's list.
		return this.valuesByKey.get(nearestKey).get(index);
	}


}
