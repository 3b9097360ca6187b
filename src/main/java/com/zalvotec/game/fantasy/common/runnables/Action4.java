/*
 * Callback taking four typed values and returning nothing, through call().
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Action4<T1, T2, T3, T4> {
	public void call(T1 first, T2 second, T3 third, T4 fourth);
}
