/*
 * Callback taking two values, of types T1 and T2, returning nothing.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Action2<T1, T2> {
	public void call(T1 first, T2 second);
}
