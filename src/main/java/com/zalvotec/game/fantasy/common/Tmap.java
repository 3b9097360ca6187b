/*
 * Insertion-ordered map with String keys; add returns the map for chaining.
 */
package com.zalvotec.game.fantasy.common;

import java.util.LinkedHashMap;

public class Tmap<T> extends LinkedHashMap<String, T> {
	private static final long serialVersionUID = 624400946539778050L;

	public Tmap<T> add(String key, T val) {
		put(key, val);
		return this;
	}
}
