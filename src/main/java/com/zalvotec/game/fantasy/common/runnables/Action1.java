/*
 * Callback taking one value of type T1 and returning nothing.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Action1<T1> {
	public void call(T1 value);
}
