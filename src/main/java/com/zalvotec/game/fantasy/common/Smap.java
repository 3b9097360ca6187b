/*
 * Map keyed by Thing.State that keeps insertion order; add returns the map for chaining.
 */
package com.zalvotec.game.fantasy.common;

import com.zalvotec.game.fantasy.model.Thing;

import java.util.LinkedHashMap;

public class Smap<T> extends LinkedHashMap<Thing.State, T>
{
	private static final long serialVersionUID = 624400946539778051L;

	public Smap<T> add(Thing.State key, T val)
	{
		put(key, val);
		return this;
	}
}
