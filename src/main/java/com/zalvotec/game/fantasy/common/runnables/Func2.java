/*
 * Function taking T1 and T2 values and returning an R result.
 */
package com.zalvotec.game.fantasy.common.runnables;

public interface Func2<R, T1, T2> {
	public R call(T1 first, T2 second);
}
